// Stand-in server state of the feed screens' endpoints (see StubServer, State.feed): the shares and
// opens the app logs, and the reports sent from the report page. Posts and comments are State's.
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class FeedState {
    public final List<ShareLog> shareLogs = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();

    public static class ShareLog {
        public String oid;
        public String mid;
        public String tp;
        public String tid;
    }

    public static class Report {
        public String oid;
        public String gmid;
        public String rtype;
        public String reason;
    }
}
