#!/bin/sh
# Android resource + AAR step, run by exec-maven-plugin at generate-sources (cwd = project basedir),
# after maven-dependency-plugin has copied every AAR (compile and test scope) to target/aar/<artifactId>.aar.
#  1. explodes each AAR to target/aar/<artifactId>/ and unzips its classes.jar (+ libs/*.jar) into
#     target/classes, which is on both the compile and the test classpath;
#  2. compiles the app's res (+ assets) and every AAR's res (+ assets) with aapt v1: R.java for the app
#     package and every library package (-> target/generated-sources/r) and the resource apk that
#     Robolectric loads (it also carries the compiled manifest and the assets);
#  3. writes com/android/tools/test_config.properties (Robolectric's build-system contract) into
#     target/test-classes.
# Needs: sh, sed, unzip, aapt and android-framework-res (apt-get install aapt android-framework-res unzip).
set -eu
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
APK=$T/resources.ap_
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res="-S src/main/res"   # first -S wins: app resources override library resources
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
pkgs=""
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
  fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then
    assets="$assets -A $d/assets"
  fi
  # an R class for every library that has resources or R symbols (as the Android Gradle plugin does)
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(manifest_package "$d/AndroidManifest.xml")"
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"

# shellcheck disable=SC2086  # $res and $assets are lists of "-S dir" / "-A dir" words on purpose
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" $res $assets -I "$FW" \
  -J "$T/generated-sources/r" -F "$APK" \
  --extra-packages "${pkgs#:}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$APK
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
