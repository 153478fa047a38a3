// Stand-in for the JPush push client's TagAliasCallback (not served with this API): the answer to
// JPushInterface.setAliasAndTags. code 0 is success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
