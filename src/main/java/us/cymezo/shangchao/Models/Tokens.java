/*
 * Holds an access token and a refresh token as two strings, set through the two-argument
 * constructor or the setters. The no-argument constructor leaves both null.
 */
package us.cymezo.shangchao.Models;

public class Tokens {
    private String access_token;
    private String refresh_token;
    public Tokens(){}
    public Tokens(String access_token,String refresh_token){
        this.access_token=access_token;
        this.refresh_token=refresh_token;
    }
    public String getAcess_token(){
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setAcess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
