package com.jalritec.right.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import client.net.chat.Chat;

import com.google.protobuf.ByteString;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.chat.ChatAction;
import com.jalritec.right.chat.ChatContentActivity;
import com.jalritec.right.chat.ChatContactContentFragment;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.chat.ChatSessionFragment;
import com.jalritec.right.meet.MeetFirstPageTest;
import com.jalritec.right.meet.MeetSearchFriendsActivity_;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.SingleDao;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.ui.GifView;
import com.jalritec.right.ui.emotion.Emotion;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.meltavex.meet.utils.json.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import javax.imageio.ImageIO;

import stubserver.TalkServer;

/** Chat over the talk connection, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @After
    public void logout() {
        TalkLogin.logout();
    }

    /** Opens the chat screen with the intent ChatContentActivity.startChat sends. */
    static ChatContentFragment openChat(long peer, String name) {
        Application app = RuntimeEnvironment.getApplication();
        ChatContentActivity.startChat(app, peer, name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ChatContentActivity screen = Robolectric.buildActivity(ChatContentActivity.class, intent).setup().get();
        return (ChatContentFragment) screen.getFragmentManagerCompat().getFragmentsByClass(ChatContentFragment.class).get(0);
    }

    /** Text typed and sent, then an emoji touched on the panel that the smiley button opens (a second time, after the
     *  keyboard toggle closed it) and sent, on the chat screen: at the server and in the talk DB, keyed. */
    @Test
    public void sendsTextAndEmojiFromChatScreen() throws Exception {
        long me = 81201, peer = 81202;
        TalkLogin.login(me);
        ChatContentFragment chat = openChat(peer, "peer");
        EditText input = Servers.shown(chat.getActivity().findViewById(R.id.chat_input_text));
        input.performClick();
        input.setText("hello");
        Servers.shown(chat.getActivity().findViewById(R.id.chat_send_button)).performClick();
        Servers.shown(chat.getActivity().findViewById(R.id.chat_emotion_panel_toggle)).performClick();
        Servers.shown(chat.getActivity().findViewById(R.id.chat_emoji_keyboard_toggle)).performClick(); // closed,
        Servers.shown(chat.getActivity().findViewById(R.id.chat_emotion_panel_toggle)).performClick(); // opened again
        GridView page = Servers.shown(Servers.find(chat.getActivity().findViewById(R.id.emotion_pager), GridView.class));
        MeetFirstPageTest.tap(Servers.shown(page.getChildAt(0)));
        String emoji = ((Emotion) page.getAdapter().getItem(0)).getCode();
        Servers.shown(chat.getActivity().findViewById(R.id.chat_send_button)).performClick();

        TalkServer talk = Servers.talk();
        Servers.await(() -> talk.history(me, peer).size() == 2);
        List<Chat.Msg> atServer = talk.history(me, peer);
        assertEquals("hello", atServer.get(0).getText().toStringUtf8());
        assertEquals(emoji, atServer.get(1).getText().toStringUtf8());
        Servers.await(() -> {
            List<MessageHistory> stored = SingleDao.getLastMessageByUid(peer, 15);
            return stored.size() == 2 && stored.get(1).status == MessageStatus.SEND_SUCCESS;
        });
        List<MessageHistory> stored = SingleDao.getLastMessageByUid(peer, 15);
        assertEquals("hello", stored.get(0).text);
        assertEquals(atServer.get(0).getMsgkey(), stored.get(0).msgKey);
        assertEquals(emoji, stored.get(1).text);
        assertEquals("", input.getText().toString());
    }

    static Chat.Msg text(long from, long to, String text) {
        return Chat.Msg.newBuilder().setMsgType(Chat.MsgType.T_CHAT).setContentType(Chat.ContentType.C_TEXT)
                .setFrom(from).setTo(to).setTime(System.currentTimeMillis()).setLocalid(System.nanoTime())
                .setFname(ByteString.copyFromUtf8("peer")).setText(ByteString.copyFromUtf8(text)).build();
    }

    /** A message the server relays is stored, the 7506 notice the server sends with it raises a notification, and the
     *  session list shows it. */
    @Test
    public void receivedMessageIsStoredNotifiedAndListed() throws Exception {
        long me = 81301, peer = 81302;
        TalkLogin.login(me);
        TalkServer talk = Servers.talk();
        talk.post(text(peer, me, "hi there"));
        Servers.await(() -> SingleDao.getLastMessageByUid(peer, 15).size() == 1);
        assertEquals("hi there", ((MessageHistory) SingleDao.getLastMessageByUid(peer, 15).get(0)).text);

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Servers.await(() -> shadowOf(nm).getNotification((int) peer) != null);
        Intent tap = shadowOf(shadowOf(nm).getNotification((int) peer).contentIntent).getSavedIntent();
        assertEquals(ChatContentFragment.class.getName(), tap.getStringExtra("the_show_fragment"));

        Intent open = new TerminalIAcitvity.WrapIntent(app, ChatSessionFragment.class, new Bundle(), null).getIntent();
        TerminalIAcitvity list = Robolectric.buildActivity(TerminalIAcitvity.class, open).setup().get();
        ListView sessions = list.findViewById(R.id.chat_session_list);
        Servers.await(() -> sessions.getAdapter().getCount() == 1);
        View row = sessions.getAdapter().getView(0, null, sessions);
        assertEquals("hi there", ((TextView) row.findViewById(R.id.chat_session_text)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.chat_session_unread)).getText().toString());
    }

    /** Forward from a message's menu: the picker lists the user's matches as the meet server has them; its list is
     *  dragged down to the one picked, below the first screenful, who gets the message from this user. */
    @Test
    public void forwardsMessageToMatchedUser() throws Exception {
        JsonObject tom = TalkLogin.signUp("Tom"), user = TalkLogin.signUp("me");
        long me = user.getNum("userId"), to = tom.getNum("userId");
        TalkLogin.like(tom, me);
        TalkLogin.like(user, to); // a match; this user stays signed in
        for (int i = 0; i < 5; i++) { // more matches, listed above Tom
            JsonObject amy = TalkLogin.signUp("Amy" + i);
            TalkLogin.like(amy, me);
            TalkLogin.like(user, amy.getNum("userId"));
        }
        TalkLogin.login(me);
        TalkServer talk = Servers.talk();
        TerminalIAcitvity picker = forwardPicker(me);
        ChatContactContentFragment pick = (ChatContactContentFragment) picker.getFragmentManagerCompat()
                .getFragmentsByClass(ChatContactContentFragment.class).get(0);
        Servers.await(() -> pick.getListAdapter().getCount() == 7); // the letter row, Amy's and Tom's
        ListView list = picker.findViewById(R.id.commonFriendsListView);
        assertNull(shownRow(list, "Tom"));
        for (int i = 0; i < 10 && shownRow(list, "Tom") == null; i++) {
            MeetFirstPageTest.swipeUp(list, list.getHeight() - 10, list.getHeight() / 2f);
        }
        shownRow(list, "Tom").performClick();
        Servers.await(() -> Boolean.TRUE.equals(pick.getDataHolder().checkedStates.get(to)));
        picker.findViewById(R.id.footer_send).performClick();

        Robolectric.buildActivity(ChatContentActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        Servers.await(() -> talk.history(me, to).size() == 1);
        Chat.Msg forwarded = talk.history(me, to).get(0);
        assertEquals("pass it on", forwarded.getText().toStringUtf8());
        assertEquals(me, forwarded.getFrom());
    }

    /** A message from a stranger, forwarded from its menu on the chat screen: the picker that opens, its list loaded. */
    static TerminalIAcitvity forwardPicker(long me) {
        long from = me + 1000;
        Servers.talk().post(text(from, me, "pass it on"));
        Servers.await(() -> SingleDao.getLastMessageByUid(from, 15).size() == 1);

        ChatContentFragment chat = openChat(from, "from");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the enter animation ends, the list loads
        Servers.await(() -> chat.chatAdapter.messages.size() == 1);
        row(chat, 0).findViewById(R.id.chatitem_text).performLongClick();
        Servers.pickDialogItem(1);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger on the screen puts it
        TerminalIAcitvity picker = Robolectric.buildActivity(TerminalIAcitvity.class, Servers.nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the enter animation ends, the list loads
        return picker;
    }

    /** The picker's search box marks, in the two-word name of the friend it finds, the word typed or the words spelled by
     *  their pinyin initials. A match with a blank name does not keep the list from loading. */
    @Test
    public void forwardSearchMarksTypedWordOfTwoWordName() throws Exception {
        JsonObject user = TalkLogin.signUp("me");
        long me = user.getNum("userId");
        for (String name : new String[] {"Ann Lee", "张 三", " "}) {
            JsonObject friend = TalkLogin.signUp(name);
            TalkLogin.like(friend, me);
            TalkLogin.like(user, friend.getNum("userId"));
        }
        TalkLogin.login(me);
        TerminalIAcitvity picker = forwardPicker(me);
        ListView list = picker.findViewById(R.id.commonFriendsListView);
        Servers.await(() -> shownRow(list, "Ann Lee") != null);
        EditText search = picker.findViewById(R.id.search_friends_list_editinput);
        search.setText("lee");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list lays out the search's result
        assertEquals("Lee", marked(shownRow(list, "Ann Lee")));
        search.setText("zs");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("张三", marked(shownRow(list, "张 三")));
    }

    /** The characters of the row's name that the search marked. */
    static String marked(View row) {
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.name)).getText();
        StringBuilder marked = new StringBuilder();
        for (ForegroundColorSpan span : name.getSpans(0, name.length(), ForegroundColorSpan.class)) {
            marked.append(name.subSequence(name.getSpanStart(span), name.getSpanEnd(span)));
        }
        return marked.toString();
    }

    /** The list's row on screen that shows this name, or null. */
    static View shownRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The search screen finds a chat session by the peer's name. */
    @Test
    public void searchFindsSessionByName() throws Exception {
        long me = 81501, peer = 81502;
        TalkLogin.login(me);
        Servers.talk().post(text(peer, me, "hello").toBuilder().setFname(ByteString.copyFromUtf8("Lily")).build());
        Servers.await(() -> SingleDao.getLastMessageByUid(peer, 15).size() == 1);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), MeetSearchFriendsActivity_.class);
        MeetSearchFriendsActivity_ search = Robolectric.buildActivity(MeetSearchFriendsActivity_.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) search.findViewById(2131231276);
        ((EditText) search.findViewById(2131231275)).setText("li");
        Servers.await(() -> list.getAdapter().getCount() == 1);
        ((EditText) search.findViewById(2131231275)).setText("zz");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Sending the same message again (same local id, as the resend button does) keeps one copy at the server and in the DB. */
    @Test
    public void resentMessageIsKeptOnce() throws Exception {
        long me = 81601, peer = 81602;
        TalkLogin.login(me);
        ChatContentFragment chat = openChat(peer, "peer");
        chat.onCoolEmotionSelected("[小象--犯困]");
        Servers.await(() -> SingleDao.getLastMessageByUid(peer, 15).size() == 1
                && ((MessageHistory) SingleDao.getLastMessageByUid(peer, 15).get(0)).status == MessageStatus.SEND_SUCCESS);
        MessageHistory sent = (MessageHistory) SingleDao.getLastMessageByUid(peer, 15).get(0);
        long key = sent.msgKey;

        sent.status = MessageStatus.SEND_ING;
        ChatContentFragment.sendTextMessage(new ChatMessageModel(sent), chat.chatAdapter);
        EditText input = chat.getActivity().findViewById(R.id.chat_input_text);
        input.setText("after"); // sent behind the resend on the same socket: once it is through, so is the resend
        chat.getActivity().findViewById(R.id.chat_send_button).performClick();
        Servers.await(() -> SingleDao.getLastMessageByUid(peer, 15).size() == 2
                && ((MessageHistory) SingleDao.getLastMessageByUid(peer, 15).get(1)).status == MessageStatus.SEND_SUCCESS);
        assertEquals(2, Servers.talk().history(me, peer).size());
        MessageHistory again = (MessageHistory) SingleDao.getLastMessageByUid(peer, 15).get(0);
        assertEquals(sent.localId, again.localId);
        assertEquals(key, again.msgKey);
        assertEquals(2, chat.chatAdapter.messages.size());
    }

    /** Pulling down the chat loads the server's history, oldest first, into the list and the DB. */
    @Test
    public void historyLoadsInOrder() throws Exception {
        long me = 81701, peer = 81702;
        TalkServer talk = Servers.talk();
        for (int i = 1; i <= 3; i++) {
            talk.post(text(me, peer, "h" + i)); // written from another device: only the server has them
        }
        TalkLogin.login(me);
        ChatContentFragment chat = openChat(peer, "peer");
        chat.onRefresh();
        Servers.await(() -> chat.chatAdapter.messages.size() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals("h" + (i + 1), ((ChatMessageModel) chat.chatAdapter.messages.get(i)).getMessage().text);
            assertEquals("h" + (i + 1), ((MessageHistory) SingleDao.getLastMessageByUid(peer, 15).get(i)).text);
        }
    }

    /** With the chat open, an incoming message shows on screen and its notice raises no notification. */
    @Test
    public void openChatShowsIncomingWithoutNotification() throws Exception {
        long me = 81801, peer = 81802, other = 81803;
        TalkLogin.login(me);
        ChatContentFragment chat = openChat(peer, "peer");
        TalkServer talk = Servers.talk();
        talk.post(text(peer, me, "live"));
        Servers.await(() -> chat.chatAdapter.messages.size() == 1);
        assertEquals("live", ((ChatMessageModel) chat.chatAdapter.messages.get(0)).getMessage().text);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        talk.post(text(other, me, "elsewhere")); // its notice comes after the first: once shown, the first was handled
        Servers.await(() -> shadowOf(nm).getNotification((int) other) != null);
        assertNull(shadowOf(nm).getNotification((int) peer));
    }

    /** A chat opened again lists the messages the phone stored, oldest first. */
    @Test
    public void reopenedChatListsStoredMessages() throws Exception {
        long me = 81901, peer = 81902;
        TalkLogin.login(me);
        ChatContentFragment first = openChat(peer, "peer");
        TalkServer talk = Servers.talk();
        talk.post(text(peer, me, "one"));
        talk.post(text(peer, me, "two"));
        Servers.await(() -> first.chatAdapter.messages.size() == 2);

        ChatContentFragment again = openChat(peer, "peer");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the enter animation ends
        Servers.await(() -> again.chatAdapter.messages.size() == 2);
        assertEquals("one", shown(again, 0));
        assertEquals("two", shown(again, 1));
    }

    /** A message the server holds and the phone does not (sent from this user's other phone) shows once the chat opens. */
    @Test
    public void serverOnlyMessageShowsWhenChatOpens() throws Exception {
        long me = 81911, peer = 81912;
        TalkLogin.login(me);
        TalkServer talk = Servers.talk();
        talk.post(text(peer, me, "hi"));
        Servers.await(() -> SingleDao.getLastMessageByUid(peer, 15).size() == 1);
        talk.post(text(me, peer, "from my other phone")); // the server relays it to the peer only

        ChatContentFragment chat = openChat(peer, "peer");
        Servers.await(() -> chat.chatAdapter.messages.size() == 2);
        assertEquals("from my other phone", shown(chat, 1));
    }

    /** A cool emotion the phone lacks is asked from the meet server by its code and downloaded: its row shows
     *  that GIF. */
    @Test
    public void coolEmotionFromServerShowsInRow() throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "gif", gif);
        Servers.meet().publishGif("[小象--跳舞]", gif.toByteArray());
        Bitmap shown = ((BitmapDrawable) coolEmotionFromPeer(82001, "[小象--跳舞]").getDrawable()).getBitmap();
        assertEquals(5, shown.getWidth());
        assertEquals(3, shown.getHeight());
    }

    /** A cool emotion code the server does not hold: its row shows the failed image. */
    @Test
    public void unknownCoolEmotionShowsFailedImage() throws Exception {
        GifView gif = coolEmotionFromPeer(82101, "[小象--飞天]");
        assertEquals(R.drawable.image_load_failed_big, shadowOf(gif.getDrawable()).getCreatedFromResId());
    }

    /** The GIF view of the row of a cool emotion that a peer sends to the open chat, once its loading ended. */
    static GifView coolEmotionFromPeer(long me, String code) throws Exception {
        TalkLogin.login(me);
        ChatContentFragment chat = openChat(me + 1, "peer");
        Servers.talk().post(text(me + 1, me, code).toBuilder().setContentType(Chat.ContentType.C_EMJ).build());
        Servers.await(() -> chat.chatAdapter.messages.size() == 1);
        ListView list = chat.getActivity().findViewById(R.id.lv_chat);
        shadowOf(list).populateItems();
        GifView gif = list.findViewById(R.id.chatitem_gif_view);
        Servers.await(() -> gif.getVisibility() == View.VISIBLE && gif.getDrawable() != null);
        return gif;
    }

    static String shown(ChatContentFragment chat, int i) {
        return ((ChatMessageModel) chat.chatAdapter.messages.get(i)).getMessage().text;
    }

    /** The chat's row for its i-th message, as its list binds it. */
    static View row(ChatContentFragment chat, int i) {
        return chat.chatAdapter.getView(i, null, chat.getActivity().findViewById(R.id.lv_chat));
    }
}
