// Stand-in for the PickImage library's PickImageDialog (com.vansuita.pickimage), which no
// registry serves. A support DialogFragment built in code: it offers "Camera" (the platform's
// MediaStore.ACTION_IMAGE_CAPTURE) and, unless the setup is limited to CAMERA, "Gallery"
// (ACTION_GET_CONTENT image/*), and hands the Bitmap (the camera's "data" extra, or decoded from
// the gallery Uri) or the error to the IPickResult. A cancelled pick calls nothing.
// The host activity must pass onActivityResult on to super so the fragment gets the answer.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.enums.EPickType;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.InputStream;

public class PickImageDialog extends DialogFragment {

    private static final String TAG = "PickImageDialog";
    private static final String ARG_SETUP = "pick_setup";
    private static final String STATE_WAITING = "pick_waiting";
    private static final int REQUEST_CAMERA = 0x7101;
    private static final int REQUEST_GALLERY = 0x7102;

    private IPickResult onPickResult;
    /** True while the camera or gallery screen is open: the dialog stays hidden meanwhile. */
    private boolean waiting;

    public PickImageDialog() {
    }

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SETUP, setup != null ? setup : new PickSetup());
        dialog.setArguments(args);
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), TAG);
        return this;
    }

    private PickSetup setup() {
        Bundle args = getArguments();
        Object setup = args != null ? args.getSerializable(ARG_SETUP) : null;
        return setup instanceof PickSetup ? (PickSetup) setup : new PickSetup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            waiting = savedInstanceState.getBoolean(STATE_WAITING);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PickSetup setup = setup();
        LinearLayout choices = new LinearLayout(getActivity());
        choices.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        choices.setPadding(pad, pad / 2, pad, 0);
        if (setup.offers(EPickType.CAMERA)) {
            choices.addView(choice("Camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA));
        }
        if (setup.offers(EPickType.GALLERY)) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            gallery.addCategory(Intent.CATEGORY_OPENABLE);
            choices.addView(choice("Gallery", gallery, REQUEST_GALLERY));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Choose a picture")
                .setView(choices)
                .setNegativeButton("Cancel", null)
                .create();
    }

    private Button choice(String label, final Intent intent, final int requestCode) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(intent, requestCode);
            }
        });
        return button;
    }

    private void launch(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            waiting = true;
            if (getDialog() != null) getDialog().hide();
        } catch (ActivityNotFoundException e) {
            finish(PickResult.failed(new Exception("No app on this device can take or pick a picture", e)));
        } catch (SecurityException e) {
            finish(PickResult.failed(new Exception("Not allowed to use the camera: " + e.getMessage(), e)));
        }
    }

    @Override
    public void onStart() {
        super.onStart(); // shows the dialog again: keep it hidden while a picture is awaited
        if (waiting && getDialog() != null) getDialog().hide();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_WAITING, waiting);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        waiting = false;
        if (resultCode != Activity.RESULT_OK) {
            dismissAllowingStateLoss(); // cancelled: nothing to hand back
            return;
        }
        finish(requestCode == REQUEST_CAMERA ? fromCamera(data) : fromGallery(data));
    }

    private PickResult fromCamera(Intent data) {
        // Only the camera's small preview bitmap in the "data" extra is read, as no output file
        // goes with the capture intent, unlike the library, which has the camera write a full
        // picture to a file of its own provider.
        Object picture = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        if (picture instanceof Bitmap) {
            return PickResult.of((Bitmap) picture);
        }
        return PickResult.failed(new Exception("The camera returned no picture"));
    }

    private PickResult fromGallery(Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            return PickResult.failed(new Exception("The gallery returned no picture"));
        }
        InputStream in = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
            if (bitmap == null) {
                return PickResult.failed(new Exception("Could not read the picture " + uri));
            }
            return PickResult.of(bitmap);
        } catch (Exception e) {
            return PickResult.failed(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void finish(PickResult result) {
        waiting = false;
        IPickResult listener = onPickResult;
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onPickResult(result);
        }
    }
}
