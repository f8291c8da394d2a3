package com.dorvetec.ohbike.data.subdata;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

    public String userToken = "";
    public String refreshUserToken = "";
    public String thirdOpenId = "";
    public String userName = "";
    public String userIp = "";
    public String avatarImageUrl = "";
    public String avatarImageUrlWeChat = "";
    private String nickName = "";

    public void SetUserNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String GetUserNickName()
    {
        return nickName;
    }

    /**
     * Takes the user out of a login answer, {"code":1,"data":{"token", "userName", "nickName",
     * "avatarUrl", "ip"}}. An answer without a user leaves the data as it was.
     */
    public void ParseUserData(String answer)
    {
        try {
            JSONObject user = new JSONObject(answer).getJSONObject("data");
            userToken = user.getString("token");
            userName = user.getString("userName");
            nickName = user.getString("nickName");
            avatarImageUrl = user.getString("avatarUrl");
            userIp = user.getString("ip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
