/*
 * An abstract dialog base for this package whose constructor passes null to AlertDialogBase.
 */
package com.norrevik.ipospackage.fragment;

import app.dialog.AlertDialogBase;

abstract class BaseHolder extends AlertDialogBase {

    protected BaseHolder() {
        super(null);
    }
}
