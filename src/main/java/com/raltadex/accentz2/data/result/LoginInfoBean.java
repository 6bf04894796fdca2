/*
 * Plain public-field holder for a login record: province, city, school, domain, user name,
 * password and login time as strings, with toString listing every field.
 */
package com.raltadex.accentz2.data.result;

public class LoginInfoBean {

    public String provice;
    public String city;
    public String school;
    public String domain;
    public String loginUser;
    public String loginPass;
    public String loginTime;

    @Override
    public String toString() {
        return "LoginInfoBean [provice=" + provice + ", city=" + city
                + ", school=" + school + ", domain=" + domain + ", loginUser="
                + loginUser + ", loginPass=" + loginPass + ", loginTime="
                + loginTime + "]";
    }
}
