package unnamed;

import android.content.DialogInterface;

/** Unlock dialog button (forgot PIN or leave): runs its action; the dialog then closes. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final Runnable action;

    public DialogButtonListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null) action.run();
    }
}
