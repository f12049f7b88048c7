/*
 * Holds the current session: the account, the profile, the selected student and a name kept from
 * signup. It is an Observable singleton. Choosing a student both posts a Homework event on the
 * shared bus and notifies observers. The role checks read the account's userType, and the id
 * getters turn a missing id into "0".
 */
package cn.miverix.master.biz;

import java.util.Observable;

import cn.miverix.master.event.Homework;
import cn.tormero.android.portable.data.UserInfo;

import com.overtake.base.JsonNode;
import com.overtake.util.Logger;

public class SessionManager extends Observable {

    public static SessionManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static SessionManager instance = new SessionManager();
    }

    private String userId = null;
    private UserInfo account = null;
    private UserProfile user = null;
    private JsonNode student = null;
    /**
     * Starts empty rather than null, and the setter never stores null, so getSignupStudentName
     * never returns null.
     */
    private String signupStudentName = "";

    public void setUser(UserProfile u){
        user=u;
        JsonNode nodes=u.students;
        Logger.log(this, "set user:" + user);
        // The first student in the profile becomes the current one; an empty or absent list leaves
        // the earlier student in place.
        if(nodes!=null && nodes.size()>0){
            student=nodes.getItem(0);
        }
    }

    public void setAccount(UserInfo info) {
        // A null account clears the old account object's contents but keeps the reference, so
        // getAccount still returns that cleared object.
        if (info == null) {
            if (this.account != null) {
                this.account.clear();
            }
            this.userId = "";
        } else {
            this.account = info;
            this.setUserId(info.userId);
        }
    }

    public void setStudent(JsonNode studentItem) {
        student = studentItem;
        Logger.log(this, "setStudent:" + student);

        // post event
        BusHolder.bus.post(new Homework());
        setChanged();
        notifyObservers();
    }

    public void setSignupStudentName(String name) {
        if (name != null) {
            this.signupStudentName = name;
        }
    }

    public String getSignupStudentName() {
        return signupStudentName;
    }

    public void setUserId(String userId) {this.userId = userId;}
    /**
     * Null or empty ids read as "0", so callers always get a numeric-looking string.
     */
    public String getUserId() {return this.userId != null && this.userId.length() != 0 ? this.userId : "0";}
    /**
     * Parses the string from getUserId, so a missing id gives 0 and a non-numeric id throws
     * NumberFormatException.
     */
    public int getUserIdInt() {return Integer.parseInt(getUserId());}


    // 获取用户账号信息
    public UserInfo getAccount() {
        return this.account;
    }

    // 获取用户信息
    public UserProfile getUser() {
        return this.user;
    }

    public JsonNode getStudent() {
        return this.student;
    }

    /**
     * userType 2 or higher counts, and so do the next two checks: a null account makes all three
     * return false.
     */
    public boolean isRoleLevelAtLeastTwo() {
        UserInfo ui = SessionManager.getInstance().getAccount();
        return ui != null && ui.userType >= 2;
    }
    
    public boolean isRoleLevelZero() {
        UserInfo ui = SessionManager.getInstance().getAccount();
        return ui != null && ui.userType == 0;
    }
    
    public boolean isRoleLevelOne() {
        UserInfo ui = SessionManager.getInstance().getAccount();
        return ui != null && ui.userType == 1;
    }
}
