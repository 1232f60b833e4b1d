// Replacement of the app's meet API server (com.jalritec.right), for local runs and tests only:
// one account as the server keeps it in memory.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class MeetUser {
    final long id;
    String phone;            // null for third-party accounts
    String passwordMd5;      // lowercase hex MD5 of the plain password
    String thirdPartyKey;    // "loginType:externalId"
    String accessToken;
    String ticket;
    final Set<String> oldTickets = new LinkedHashSet<>();

    // profile
    String userName = "";
    int gender;              // 0 none, 1 male, 2 female
    long birthday;           // epoch ms, 0 = unknown
    String universityName = "";
    String club = "", work = "", hometown = "", introduction = "", place = "", distance = "";
    int constellation = -1;
    final List<String> photos = new ArrayList<>();
    boolean infoCompleted;
    final List<Integer> attributeTags = new ArrayList<>();
    final List<Integer> interestTags = new ArrayList<>();
    final List<Integer> expectTags = new ArrayList<>();

    // settings
    int filterGender;        // getSetPageInfo "gender": whom to meet, 0 any
    int receiveMsg = 1;
    String accost = "";

    // relations
    final Set<Long> likes = new LinkedHashSet<>();
    final Set<Long> dislikes = new LinkedHashSet<>();
    final Set<Long> matches = new LinkedHashSet<>();
    final Set<Long> shielded = new LinkedHashSet<>();
    final Set<String> pushTokens = new LinkedHashSet<>();
    long latestFeedTime;     // newest feed item this user posted, epoch ms
    double lat = 255, lon = 255; // last known position (decimal degrees), 255 = none
    long lastSeen;           // last authenticated request, epoch ms
    long noteDay;            // day (epoch days) notesToday counts for
    int notesToday;
    final Set<Long> notesSent = new LinkedHashSet<>();

    MeetUser(long id) {
        this.id = id;
    }
}
