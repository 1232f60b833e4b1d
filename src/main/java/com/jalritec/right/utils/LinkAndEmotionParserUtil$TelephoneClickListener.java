/*
 * Shows and handles a two-level dialog menu for a phone number found in chat text. The constructor
 * formats a title from the number and builds both dialogs eagerly, with this object as the item
 * listener of each. A view click shows the call dialog. A single item callback uses the dialog
 * instance to tell which menu was tapped: the call menu can dial or open the contact menu, and the
 * contact menu can insert a contact or insert-or-edit one.
 */
package com.jalritec.right.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.jalritec.right.R;

public class LinkAndEmotionParserUtil$TelephoneClickListener
        implements DialogInterface.OnClickListener, View.OnClickListener {
    public LinkAndEmotionParserUtil$TelephoneClickListener(
            Context childContext, String number) {
        this.context = childContext;
        this.phone = number;
        // The number is placed into the title string resource. Both dialogs share this title.
        String alertDialogTitle = this.context.getString(R.string.chat_telephone_dialog_title, this.phone);
        this.title = alertDialogTitle;
        AlertDialog callAlert = new AlertDialog.Builder(
                this.context).setTitle(this.title
        ).setItems(R.array.chat_telephone_operations, this).create();
        this.callDialog = callAlert;
        AlertDialog contactAlert = new AlertDialog.Builder(
                this.context
        ).setTitle(this.title
        ).setItems(R.array.chat_telephone_save2contact_operations, this).create();
        this.contactDialog = contactAlert;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int position) {
        // Identity comparison is needed because this one listener serves both dialogs. Position
        // indexes the item arrays set in the constructor.
        if (dialogInterface == this.callDialog)
            switch (position) {
                case 0:
                    // Only dashes are stripped before building the tel: URI. For example,
                    // "010-1234-5678" becomes "tel:01012345678", while spaces, commas and
                    // parentheses stay.
                    Intent dialIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + this.phone.replaceAll("-", "")));
                    this.context.startActivity(dialIntent);
                    break;

                case 1:
                    // Opens the second menu; the call menu is not dismissed here.
                    this.contactDialog.show();
                    break;

                case 2:
                    dialogInterface.dismiss();
                default:
                    break;
            }
        else if (dialogInterface == this.contactDialog) {
            switch (position) {
                case 0:
                    Intent insertIntent = new Intent(
                            "android.intent.action.INSERT");
                    insertIntent.setType("vnd.android.cursor.dir/contact");
                    // The raw number, dashes included, is passed under the "phone" extra.
                    insertIntent.putExtra("phone", this.phone);
                    this.context.startActivity(insertIntent);
                    break;

                case 1:
                    Intent editIntent = new Intent(
                            "android.intent.action.INSERT_OR_EDIT");
                    editIntent.setType("vnd.android.cursor.item/contact");
                    editIntent.putExtra("phone", this.phone);
                    this.context.startActivity(editIntent);
                    break;
                case 2:
                    dialogInterface.dismiss();
                default:
                    break;
            }
        }
    }

    final Context context;
    final String phone;
    final String title;
    final AlertDialog callDialog;
    final AlertDialog contactDialog;

    @Override
    public void onClick(View view) {
        this.callDialog.show();
    }
}
