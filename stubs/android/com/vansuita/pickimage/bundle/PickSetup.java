// Stand-in for the PickImage library's PickSetup (com.vansuita.pickimage), which no registry
// serves: which sources the picker offers (camera and gallery unless limited).
package com.vansuita.pickimage.bundle;

import com.vansuita.pickimage.enums.EPickType;

import java.io.Serializable;
import java.util.EnumSet;

public class PickSetup implements Serializable {

    private static final long serialVersionUID = 1L;

    private EnumSet<EPickType> pickTypes = EnumSet.allOf(EPickType.class);

    public PickSetup setPickTypes(EPickType... types) {
        EnumSet<EPickType> set = EnumSet.noneOf(EPickType.class);
        if (types != null) {
            for (EPickType t : types) {
                if (t != null) set.add(t);
            }
        }
        pickTypes = set.isEmpty() ? EnumSet.allOf(EPickType.class) : set;
        return this;
    }

    /** Whether the picker offers this source. Read by the stand-in's dialog. */
    public boolean offers(EPickType type) {
        return pickTypes.contains(type);
    }
}
