/*
 * Builds the protobuf packets for a chat connection by nesting serialized messages. An inner
 * payload is serialized into a DataPacket, whose DataHeader carries the packet type, session id
 * and user id. That DataPacket's bytes become the content of an outer Packet that reuses the one
 * shared PacketHeader. Chat payloads get one more layer: wrapMessage puts a ChatMsg inside a
 * BusinessPacket tagged with a SubType and sends it as a TYPE_MESSAGE DataPacket. getInstance
 * reloads the user id, from id and app id from TalkManager and rebuilds the PacketHeader, so any
 * later builder call stamps those current values.
 */
package client.net;

import client.net.chat.Chat;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.utils.Md5;
import com.jalritec.right.network.talk.utils.T;

public class ProtocolFactory {

	public static final String TYPE_XML = "xml";
	public static final String TYPE_PROTOBUF = "protobuf";
	protected static ProtocolFactory INSTANCE = null;

	/**
	 * Values written to the DataHeader ptype field to tell packet kinds apart; every chat payload,
	 * whatever its SubType, travels as TYPE_MESSAGE.
	 */
	public static final int TYPE_LOGIN = 0;
	public static final int TYPE_LOGIN_ACK = 1;
	public static final int TYPE_AUTH = 2;
	public static final int TYPE_AUTH_ACK = 3;
	public static final int TYPE_HEART_BEAT = 4;
	public static final int TYPE_HEART_BEAT_RESPONSE = 5;
	public static final int TYPE_MESSAGE = 6;
	public static final int TYPE_RECONNECT = 7;
	public static final int CHAT_TYPE = 1;

	protected boolean initialized = false;

	/**
	 * Session state is read each time a header or login packet is built, so setmSid and setToken
	 * take effect on the next build. mHostUserId is also copied into packetHeader as the route id,
	 * but only when initializeProtocolTemplate runs.
	 */
	protected long mHostUserId = 0;
	protected String mSid = "";
	protected int mFromId = 0;
	protected String mAppId = "YOUR_APP_ID";
	protected String mVersion = "1.0.0";
	protected String mMechanism = "SECRET_KEY";
	protected String mToken = "";
	protected String mInfo = "info";
	protected String mVTag = "v";
	protected final int mPusherId = 42;

	protected Protocol.DataPacket.Builder dataPacketTemplateBuilder = null;
	/**
	 * Shared header for every outer Packet; it stays null until initializeProtocolTemplate runs,
	 * which getInstance does on each call.
	 */
	Protocol.Packet.PacketHeader packetHeader = null;

	/**
	 * Synchronized so concurrent first calls create a single instance. Every call re-reads
	 * TalkManager and rebuilds packetHeader, so a changed user id reaches new packets after the
	 * next getInstance.
	 */
	public static synchronized ProtocolFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ProtocolFactory();
		}
		INSTANCE.mHostUserId = TalkManager.INSTANCE.getUserId();
		INSTANCE.mFromId = TalkManager.INSTANCE.getFromId();
		INSTANCE.mAppId = String.valueOf(TalkManager.INSTANCE.getAppId());
		INSTANCE.initializeProtocolTemplate();
		return INSTANCE;
	}

	public Protocol.Packet buildAuthPacket(String token) {
		// The auth string is the Md5.toMD5 of the token with the fixed suffix appended, not the
		// raw token.
		String uidEncode = Md5.toMD5(token + "SKEY");
		Protocol.DataPacket.AuthPacket auth_packet = Protocol.DataPacket.AuthPacket.newBuilder()
				.setAuthStr(uidEncode).build();
		Protocol.DataPacket dataPacket = Protocol.DataPacket.newBuilder()
				.setHeader(getDataHeader(TYPE_AUTH))
				.setContent(auth_packet.toByteString()).build();
		Protocol.Packet packet = Protocol.Packet.newBuilder()
				.setHeader(packetHeader).setContent(dataPacket.toByteString())
				.build();
		return packet;

	}

	public Protocol.Packet buildDR(Chat.Msg chatmsg) {

		// The delivery report copies from, to and msgkey from the received message into a DR with
		// chat type 1.
		Chat.DR drBody = Chat.DR.newBuilder()
				.setChatType(CHAT_TYPE)
				.setFrom(chatmsg.getFrom()).setTo(chatmsg.getTo())
				.setMsgkey(chatmsg.getMsgkey()).build();

		Chat.ChatMsg.Builder chatMsgBuilder = Chat.ChatMsg.newBuilder()
				.setDr(drBody);
		Chat.ChatMsg packet_content = chatMsgBuilder.build();
		Protocol.Packet msgPacket = wrapMessage(Chat.SubType.TYPE_DR,
				packet_content);
		return msgPacket;
	}

	public Protocol.Packet buildHeartBeat() {
		// A heart beat is a DataPacket carrying only its header, with no content bytes.
		Protocol.Packet packet = getDefaultPacketTemplate()
				.setContent(
						getDataPacketTemplateBuilder(TYPE_HEART_BEAT).build()
								.toByteString()).build();
		return packet;

	}

	public Protocol.Packet buildLoginPacket() {
		Protocol.DataPacket.LoginPacket login_packet = Protocol.DataPacket.LoginPacket
				.newBuilder().setAppid(mAppId).setUserid(mHostUserId)
				.setSid(mSid).setCFromid(mFromId).setVersion(mVersion)
				.setMechanism(mMechanism).setInfo(mInfo).setToken(mToken).setV(mVTag)
				.setPusherid(mPusherId).build();

		Protocol.DataPacket packet = Protocol.DataPacket.newBuilder()
				.setHeader(getDataHeader(TYPE_LOGIN))
				.setContent(login_packet.toByteString()).build();
		Protocol.Packet packet_content = Protocol.Packet.newBuilder().setHeader(packetHeader)
				.setContent(packet.toByteString()).build();
		return packet_content;
	}
	
	/**
	 * Besides building the report, this loads the contact row for to, resets its unread count to
	 * zero and saves it. msgkey is the larger of maxMsgId and pendingMaxMsgId, so 120 and 125 give
	 * 125; a null maxMsgId falls back to pendingMaxMsgId.
	 */
	public Chat.RR buildReadReport(long to)
	{
		Contact contact=Model.load(Contact.class,"userid=?",to);
		contact.unreadCount=0;
		contact.save();
		long msgkey=contact.maxMsgId==null ? contact.pendingMaxMsgId : Math.max(contact.maxMsgId, contact.pendingMaxMsgId);
		
		Chat.RR rr=Chat.RR.newBuilder()
				.setFrom(mHostUserId)
				.setTo(to).setMsgkey(msgkey)
				.setChatType(CHAT_TYPE).setExtFlag(1).build();
				
		return rr;
	}

	public Protocol.Packet buildReqHistory(long msgId) {
		// Asks for 15 messages, passing msgId both as lmaxMsgid and as id, with the host user as
		// toid.
		Chat.ReqHistory reqMsg = Chat.ReqHistory.newBuilder()
				.setLmaxMsgid(msgId).setCount(15).setId(msgId).setToid(mHostUserId).build();
		Chat.ChatMsg packet_content = Chat.ChatMsg.newBuilder()
				.setReqHistory(reqMsg).build();
		Protocol.Packet msgPacket = wrapMessage(Chat.SubType.TYPE_REQ_HISTORY,
				packet_content);
		return msgPacket;
	}

	/**
	 * Returns the bare request; completeMessageBody turns it into a sendable packet.
	 */
	public Chat.ReqHistory buildReqHistoryMessage(long from, long to,
			long lmaxMsgid, int count) {
		Chat.ReqHistory reqHistory = Chat.ReqHistory.newBuilder()
				.setCount(count).setId(from).setToid(to)
				.setLmaxMsgid(lmaxMsgid).build();
		return reqHistory;
	}

	public Chat.ReqLatest buildReqLatestMessage(long from, long to,
			long lmaxMsgid, int count) {
		Chat.ReqLatest reqLatest = Chat.ReqLatest.newBuilder()
				.setCount(count).setId(from).setToid(to)
				.setLmaxMsgid(lmaxMsgid).build();
		return reqLatest;
	}

	/**
	 * Gives the same result as buildReqLatestMessage followed by completeMessageBody.
	 */
	public Protocol.Packet buildReqLatestMessagePacket(long from, long to,
			long lmaxMsgid, int count) {
		Chat.ReqLatest reqLatest = Chat.ReqLatest.newBuilder()
				.setCount(count).setId(from).setToid(to)
				.setLmaxMsgid(lmaxMsgid).build();
		Chat.ChatMsg packet_content = Chat.ChatMsg.newBuilder()
				.setReqLatest(reqLatest).build();
		Protocol.Packet msgPacket = wrapMessage(Chat.SubType.TYPE_REQ_LATEST,
				packet_content);
		return msgPacket;
	}

	public Protocol.Packet buildTextMessage(long mTo, long mFrom, long time,
			long mLocalId, String text) {
		Chat.Msg.Builder msgBuilder = Chat.Msg.newBuilder();
		msgBuilder.setMsgType(Chat.MsgType.T_CHAT);
		msgBuilder.setContentType(Chat.ContentType.C_TEXT);
		msgBuilder.setFrom(mFrom);
		msgBuilder.setTo(mTo);
		msgBuilder.setTime(time);
		msgBuilder.setLocalid(mLocalId);
		// The text is sent as its UTF-8 bytes rather than as a protobuf string.
		msgBuilder.setText(ByteString.copyFromUtf8(text));
		Chat.Msg msg_body = msgBuilder.build();
		Chat.ChatMsg.Builder chatMsgBuilder = Chat.ChatMsg.newBuilder()
				.setMsg(msg_body);
		Chat.ChatMsg packet_content = chatMsgBuilder.build();
		Protocol.Packet msgPacket = wrapMessage(Chat.SubType.TYPE_MSG,
				packet_content);
		return msgPacket;
	}

	/**
	 * Picks the ChatMsg field and SubType from the message's runtime class. Any other class
	 * returns null, and so does an exception, which is first passed to T.exception.
	 */
	public Protocol.Packet completeMessageBody(GeneratedMessage message) {
		Protocol.Packet msgPacket = null;
		try {
			Chat.ChatMsg.Builder chatMsgBuilder = null;
			Chat.ChatMsg packet_content = null;

			if (message instanceof Chat.Msg) {
				Chat.Msg msgObj=(Chat.Msg)message;
				chatMsgBuilder = Chat.ChatMsg.newBuilder().setMsg(msgObj);
				packet_content = chatMsgBuilder.build();
				msgPacket = wrapMessage(Chat.SubType.TYPE_MSG, packet_content);
			} else if (message instanceof Chat.ReqHistory) {

				Chat.ReqHistory reqHistoryMsg=(Chat.ReqHistory)message;
				chatMsgBuilder = Chat.ChatMsg.newBuilder()
						.setReqHistory(reqHistoryMsg);
				packet_content = chatMsgBuilder.build();
				msgPacket = wrapMessage(Chat.SubType.TYPE_REQ_HISTORY,
						packet_content);
			} else if (message instanceof Chat.ReqLatest) {

				Chat.ReqLatest reqHistoryMsg=(Chat.ReqLatest)message;
				chatMsgBuilder = Chat.ChatMsg.newBuilder()
						.setReqLatest(reqHistoryMsg);
				packet_content = chatMsgBuilder.build();
				msgPacket = wrapMessage(Chat.SubType.TYPE_REQ_LATEST,
						packet_content);
			} else if (message instanceof Chat.RR) {

				Chat.RR rrMsg=(Chat.RR)message;
				chatMsgBuilder = Chat.ChatMsg.newBuilder()
						.setRr(rrMsg);
				packet_content = chatMsgBuilder.build();
				msgPacket = wrapMessage(Chat.SubType.TYPE_RR,
						packet_content);
			} else if (message instanceof Chat.DR) {

				Chat.DR drMsg=(Chat.DR)message;
				chatMsgBuilder = Chat.ChatMsg.newBuilder()
						.setDr(drMsg);
				packet_content = chatMsgBuilder.build();
				msgPacket = wrapMessage(Chat.SubType.TYPE_DR,
						packet_content);
			} 
		}catch (Exception ex) {
			T.exception(ex);
		}
		return msgPacket;
	}

	protected Chat.BusinessPacket.Builder getBusinessPacketTemplate(
			Chat.SubType subType) {
		Chat.BusinessPacket.BusinessHeader header = Chat.BusinessPacket.BusinessHeader
				.newBuilder().setSubType(subType).build();
		Chat.BusinessPacket.Builder builder = Chat.BusinessPacket.newBuilder()
				.setBheader(header);
		return builder;
	}

	protected Protocol.DataPacket.DataHeader getDataHeader(int packetType) {
        // 40 and 100 match BUSINESS_TYPE and DATA_TYPE, declared at the end of the class.
        return Protocol.DataPacket.DataHeader.newBuilder().setBtype(40)
				.setSid(mSid).setUid(mHostUserId).setDtype(100)
				.setPtype(packetType).build();
	}

	protected Protocol.DataPacket.Builder getDataPacketTemplateBuilder(
        int packetType) {
        Protocol.DataPacket.DataHeader header = getDataHeader(packetType);
        return Protocol.DataPacket.newBuilder().setHeader(header);
	}

	protected Protocol.Packet.Builder getDefaultPacketTemplate() {
		return Protocol.Packet.newBuilder().setHeader(packetHeader);
	}

	/**
	 * Builds a fresh heart beat on each call, so it picks up the current session id and user id.
	 * The result is cached in heartBeatPacket.
	 */
	public Protocol.Packet getHeartBeat() {
		heartBeatPacket = buildHeartBeat();
		return heartBeatPacket;
	}

	/**
	 * Debug text: the outer packet, then its content decoded as a DataPacket. A null packet gives
	 * an empty string. If the content fails to parse, the stack trace is printed and only the
	 * outer text is returned.
	 */
	public String getString(Protocol.Packet packet) {
		if (packet == null)
			return "";
		StringBuffer sb = new StringBuffer(packet.toString());
		sb.append("\n");
		if (packet.getContent() != null) {
			try {
				Protocol.DataPacket dp = Protocol.DataPacket.parseFrom(packet
						.getContent());
				if (dp != null) {
					sb.append(dp.toString());
				}
				sb.append("\n");
				dp.getContent();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public String getToken() {
		return mToken;
	}

	public String getmSid() {
		return mSid;
	}

	protected void initializeProtocolTemplate() {
		// The encoding field holds the UTF-8 bytes of TYPE_PROTOBUF, and the route id is the user
		// id at the time of the call.
		packetHeader = Protocol.Packet.PacketHeader.newBuilder()
				.setCompression(false).setEncryption(false)
				.setRouteid(mHostUserId)
				.setEncoding(ByteString.copyFromUtf8(TYPE_PROTOBUF)).build();

	}

	public Protocol.Packet heartBeatPacket = null;

	public void setToken(String encode) {
		mToken = encode;
	}

	public void setmSid(String mSid) {
		this.mSid = mSid;
	}

	/**
	 * Three wraps in order: the ChatMsg goes into a BusinessPacket with the subType, that goes
	 * into a TYPE_MESSAGE DataPacket, and that goes into an outer Packet with the shared header.
	 */
	protected Protocol.Packet wrapMessage(Chat.SubType subType,
			Chat.ChatMsg packet_content) {
		Chat.BusinessPacket businessPacket = getBusinessPacketTemplate(subType)
				.setMsg(packet_content).build();
		Protocol.DataPacket dataPacket = getDataPacketTemplateBuilder(
				TYPE_MESSAGE).setContent(businessPacket.toByteString())
				.build();
		Protocol.Packet packet = getDefaultPacketTemplate().setContent(
				dataPacket.toByteString()).build();
		return packet;
	}

	protected final int BUSINESS_TYPE = 40;
	protected final int DATA_TYPE = 100;

}
