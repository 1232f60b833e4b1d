/*
 * Clears the default account: resets the service secret key, optionally broadcasts an
 * accounts-update intent tagged as from renren, then sets isdefault to 0 on every default row
 * through the content resolver and resets shared variables.
 */
package com.jalritec.right.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.jalritec.right.R;
import com.jalritec.right.model.AccountModel;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Variables;

/**
 * 用户数据获取（访问）对象
 * 
 */
public class AccountDAO implements DAO {
    public void clearDefaultAccount(Context context, boolean isNotify) {
        ServiceProvider.resetSecretKey();
        Intent intent = new Intent();
        intent.setAction(context.getResources().getString(R.string.action_update_accounts));
        intent.putExtra("from", "renren");
        if (isNotify) {
            context.sendBroadcast(intent);
        }
        ContentValues values = new ContentValues();
        values.put("isdefault", "0");
        // Only rows with isdefault=1 change; when none match, nothing is updated.
        context.getContentResolver().update(AccountModel.getInstance().getUri(),
                values, "isdefault=1", null);
        Variables.reset(); // reset variables

    }
}
