/*
 * Lists request kinds and gives each a numeric code from its position.
 */
package cn.tormero.android.portable.data;

public enum RequestType {
    Common_Request,
    AuthenticAccessToken,
    UserActivate,
    UserDetail,
    ConfigData,
    FeedbackAdd,
    UserScheduleNum,
    UserScheduleList,
    DataIDType;

    private static final int BEGIN_INDEX = 0;
    private static final int OFFSET_CODE = 100;

    /**
     * The code is the ordinal plus 100, so Common_Request is 100 and DataIDType is 108; reordering
     * or inserting constants changes the codes.
     */
    public int getCode(){
        return ordinal() + BEGIN_INDEX + OFFSET_CODE;
    }
}
