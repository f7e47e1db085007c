/*
 * A mutable holder for six String values. They are set together by the constructor and read or
 * replaced one at a time, with no checks or conversion, so null or any text is stored exactly as
 * given.
 */
package com.bridavan.jju_abookn;

public class EditRuleClass {

    /**
     * Every value, including the date-named ones, is kept as a plain String, so its format is
     * whatever the caller supplied.
     */
    private String sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date;
    private String modify_sugang_start_date, modify_sugang_end_date;

    /**
     * The arguments are stored in the order they are declared. Since all six are Strings, swapping
     * two of them still compiles, so callers must keep this order.
     */
    public EditRuleClass(String sugang_semester_num, String current_modify_date_num, String modify_start_date, String modify_end_date, String modify_sugang_start_date, String modify_sugang_end_date){
        this.sugang_semester_num = sugang_semester_num;
        this.current_modify_date_num = current_modify_date_num;
        this.modify_start_date = modify_start_date;
        this.modify_end_date = modify_end_date;
        this.modify_sugang_start_date = modify_sugang_start_date;
        this.modify_sugang_end_date = modify_sugang_end_date;
    }

    // getters
    public String getsugang_semester_num(){ return sugang_semester_num; }
    public String getcurrent_modify_date_num(){ return current_modify_date_num; }
    public String getmodify_start_date(){ return modify_start_date; }
    public String getmodify_end_date(){ return modify_end_date; }
    public String getmodify_sugang_start_date(){ return modify_sugang_start_date; }
    public String getmodify_sugang_end_date(){ return modify_sugang_end_date; }

    // setters
    public void setsugang_semester_num(String sugang_semester_num){ this.sugang_semester_num = sugang_semester_num; }
    public void setcurrent_modify_date_num(String current_modify_date_num){ this.current_modify_date_num = current_modify_date_num; }
    public void setmodify_start_date(String modify_start_date){ this.modify_start_date = modify_start_date; }
    public void setmodify_end_date(String modify_end_date){ this.modify_end_date = modify_end_date; }
    public void setmodify_sugang_start_date(String modify_sugang_start_date){ this.modify_sugang_start_date = modify_sugang_start_date; }
    public void setmodify_sugang_end_date(String modify_sugang_end_date){ this.modify_sugang_end_date = modify_sugang_end_date; }

}
