/*
 * A mutable holder for nine String values. They are set together by the constructor and read or
 * replaced one at a time, with no validation or parsing, so null, empty or malformed text is kept
 * exactly as passed in.
 */
package com.bridavan.jju_abookn;

public class EditTimeClass {

    /**
     * All fields are Strings, including the date-, time- and flag-named ones, so any numeric or
     * date meaning must be parsed by the code reading them.
     */
    private String sugang_code, sugang_week_info_num, rdate, rstime, retime;
    private String sugang_order, week_attend_policy, week_attend_detail, is_complete;

    /**
     * The arguments map to fields in declaration order. Because all nine share one type, passing
     * them in the wrong order compiles without error and silently mixes the values.
     */
    public EditTimeClass(String sugang_code, String sugang_week_info_num, String rdate, String rstime, String retime, String sugang_order, String week_attend_policy, String week_attend_detail, String is_complete){
        this.sugang_code = sugang_code;
        this.sugang_week_info_num = sugang_week_info_num;
        this.rdate = rdate;
        this.rstime = rstime;
        this.retime = retime;
        this.sugang_order = sugang_order;
        this.week_attend_policy = week_attend_policy;
        this.week_attend_detail = week_attend_detail;
        this.is_complete = is_complete;
    }

    // getters
    public String getsugang_code(){ return sugang_code; }
    public String getsugang_week_info_num(){ return sugang_week_info_num; }
    public String getrdate(){ return rdate; }
    public String getrstime(){ return rstime; }
    public String getretime(){ return retime; }
    public String getsugang_order(){ return sugang_order; }
    public String getweek_attend_policy(){ return week_attend_policy; }
    public String getweek_attend_detail(){ return week_attend_detail; }
    public String getis_complete(){ return is_complete; }

    // setters
    public void setsugang_code(String sugang_code){ this.sugang_code = sugang_code; }
    public void setsugang_week_info_num(String sugang_week_info_num){ this.sugang_week_info_num = sugang_week_info_num; }
    public void setrdate(String rdate){ this.rdate = rdate; }
    public void setrstime(String rstime){ this.rstime = rstime; }
    public void setretime(String retime){ this.retime = retime; }
    public void setsugang_order(String sugang_order){ this.sugang_order = sugang_order; }
    public void setweek_attend_policy(String week_attend_policy){ this.week_attend_policy = week_attend_policy; }
    public void setweek_attend_detail(String week_attend_detail){ this.week_attend_detail = week_attend_detail; }
    public void setis_complete(String is_complete){ this.is_complete = is_complete; }

}
