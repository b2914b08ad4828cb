// Stand-in for the PickImage library's IPickResult (com.vansuita.pickimage), which no registry
// serves: receives the picked picture or the error.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult result);
}
