/*
 * Handles incoming MessageNotify XMPP nodes. Every node is accepted, logged, and then dispatched
 * by its numeric type: codes 7500–7502 and 7517–7519 trigger an unread-count request, and 7504
 * sends the unread broadcast. A node with no type falls back to checking whether messageType is
 * "FeedUpdate".
 */
package com.jalritec.right.talk;

import android.text.TextUtils;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.network.talk.Action;
import com.jalritec.right.network.talk.xmpp.XMPPNode;
import com.jalritec.right.network.talk.xmpp.node.MessageNotify;
import com.jalritec.right.utils.Methods;

public class MessageNotifyAction extends Action{

    public MessageNotifyAction() {
        // Registers MessageNotify as the node class, which the casts in checkActionType and
        // onRecvNode rely on.
        super(MessageNotify.class);
    }

    @Override
    public boolean checkActionType(XMPPNode node){
        return accepts((MessageNotify) node);
    }

    @Override
    public void onRecvNode(XMPPNode node) {
        handleMessageNotify((MessageNotify) node);
    }

    public boolean accepts(MessageNotify note){
            // Returns true unconditionally, so every MessageNotify node is handled.
            return true;
    }
    
    public void handleMessageNotify(MessageNotify notify){
        RenrenLog.debug("notify message receive",notify.toXMLString());
        if (notify.type != null && !TextUtils.isEmpty(notify.type.getValue())) {
            // A non-numeric type value makes parseInt throw NumberFormatException, which is not
            // caught here.
            int notifyMessageType = Integer.parseInt(notify.type.getValue());
            switch (notifyMessageType) {
                case 7500:
                case 7501:
                case 7502:
                case 7517:
                case 7518:
                case 7519:
                	// The same six codes listed in PushMessageType take this branch.
                	Methods.requestUnreadCount(false);
                    break;
                case 7504:
                    Methods.sendUnreadBroadcast();
                    break;
                default:
                    break;
            }
        }else{
            // equals is called on messageType, so messageType must be non-null whenever the type
            // is absent or empty.
            if (notify.messageType.equals("FeedUpdate")) {
                Methods.sendUnreadBroadcast();
            }
        }
    }

}
