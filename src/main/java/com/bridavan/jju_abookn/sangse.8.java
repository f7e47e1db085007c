package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class sangse extends Activity implements View.OnTouchListener{
	static ListView mylistview;
	static boolean checkpv[];
	static String gubun,classid;
    static int listpos;
	
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			View v = converView;
			if(v==null){
				LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(gubun.equals("chkch")){
                    if(Xidstory_main.viewgubun.equals("text")){
                        v=vi.inflate(R.layout.sangseitem2,null);
                    }else{
                        v=vi.inflate(R.layout.sangseitem2image,null);
                    }
                }else{

                    if(Xidstory_main.viewgubun.equals("text")){
                        v=vi.inflate(R.layout.sangseitem,null);
                    }else{
                            if(gubun.equals("indi")||gubun.equals("indistu")){
                                    v=vi.inflate(R.layout.sangseitem,null);
                            }else{
                                    v=vi.inflate(R.layout.sangseitemimage,null);
                            }
                    }

                }

			}
			
			final Feed f = items.get(position);
			
	
			if(f!=null){
				TextView name_sun = (TextView)v.findViewById(R.id.suntext);
				final TextView name_name = (TextView)v.findViewById(R.id.nametext);
				
				TextView name_state = (TextView)v.findViewById(R.id.statetext);
                Button stabtn1=(Button)v.findViewById(R.id.statusbtn1);
                Button stabtn2=(Button)v.findViewById(R.id.statusbtn2);

				CheckBox ch=(CheckBox)v.findViewById(R.id.secheck1);
                ch.setButtonDrawable(R.drawable.mychkbox);

                final String syuhrno=f.gethrno();
                final String syhid=f.gethid();

                final LinearLayout ln_line=(LinearLayout)v.findViewById(R.id.sayuline);
                ImageView as_image=(ImageView)v.findViewById(R.id.asimage);

				Button stabtn=null;

                if(!gubun.equals("chkch")){
                    stabtn=(Button)v.findViewById(R.id.statusbtn);
                }else{
                    if(f.gethstatus().equals("NONE")||f.gethstatus().equals("0")||f.gethstatus().equals("1")||f.gethstatus().equals("11")){
                        stabtn1.setText(getText(R.string.sub3_string17).toString());
                        stabtn2.setText(getText(R.string.sub3_string18).toString());
                    }else{
                        if(f.gethstatus().equals("13")){
                            stabtn1.setText(getText(R.string.sub3_string17).toString());
                            stabtn2.setText(getText(R.string.sub3_string19).toString());
                        }else{
                            stabtn1.setText(getText(R.string.sub3_string18).toString());
                            stabtn2.setText(getText(R.string.sub3_string19).toString());
                        }

                    }
                }

				if(ch!=null){
					if(Xidstory_main.studentgubun==1){
						ch.setVisibility(View.GONE);
					}else{
						if(editchk(syuhrno)==0){
							ch.setVisibility(View.GONE);							
						}else{
                            String status=f.gethstatus();
                            Log.e("hh",status);
                            if(status.equals("21")||status.equals("22")||status.equals("23")||status.equals("24")||status.equals("OUT")){

                                ch.setVisibility(View.GONE);
                            }else{
                                ch.setVisibility(View.VISIBLE);

                            }
						}
						ch.setChecked(checkpv[position]);
						final CheckBox finalCh = ch;
						ch.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								checkpv[position]= finalCh.isChecked();
								
								chkbline();								
							}
						});//체크박스 클릭시 색있는 테두리 동시 표시
					}
				}

                if(Xidstory_main.viewgubun.equals("image")){
                    try{
                        ImageView img=(ImageView)v.findViewById(R.id.profileimage);

                        if(img!=null){
                            String url=getResources().getString(R.string.imageurl)+String.valueOf(f.gethid());
                            Picasso.with(sangse.this).load(url).into(img);
                        }
                    }catch(Exception e){

                    }
                }

                if(stabtn1!=null){

                    if(Xidstory_main.studentgubun==1){
                        stabtn1.setEnabled(false);
                    }else{
                        stabtn1.setEnabled(true);
                    }

                    if(stabtn1.getText().equals(getText(R.string.sub3_string17).toString())||stabtn1.getText().equals(getText(R.string.sub3_string18).toString())){
                        stabtn1.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                    }else{
                        stabtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        stabtn1.setTextColor(Color.parseColor("#ffffff"));
                    }

                    stabtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String st=f.gethstatus();

                            if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                return;
                            }
                            if(f.gethstatus().equals("2")){
                                toastshow(getText(R.string.all_message9).toString());
                            }else{

                                SQLiteDatabase db = openOrCreateDatabase("xid_menu",
                                        Context.MODE_PRIVATE, null);

                                String strnew, str;
                                long now = System.currentTimeMillis();

                                SimpleDateFormat dateform = new SimpleDateFormat(
                                        "yyyy년 MM월 dd일", Locale.KOREA);
                                SimpleDateFormat dateform2 = new SimpleDateFormat(
                                        "HH시 mm분", Locale.KOREA);

                                Date day = new Date(now);

                                str = dateform.format(day);
                                strnew = dateform2.format(day);

                                String sql;
                                String message;
                                String statuscode;

                                if (stabtn1.getText().equals(
                                        getText(R.string.sub3_string17).toString())) {
                                    message =getText(R.string.sangse_string7).toString();
                                    sql = "update roll_book_user2 set rstatus=\"12\",rdate=?,rtime=? where rno=? and rid=?";
                                    statuscode="12";
                                } else if (stabtn1.getText().equals(
                                        getText(R.string.sub3_string18).toString())) {
                                    message = getText(R.string.sub3_string18).toString();
                                    sql = "update roll_book_user2 set rstatus=\"13\",rdate=?,rtime=? where rno=? and rid=?";
                                    statuscode="13";
                                } else {
                                    message = getText(R.string.sub3_string19).toString();
                                    sql = "update roll_book_user2 set rstatus=\"11\",rdate=?,rtime=? where rno=? and rid=?";

                                    statuscode="11";
                                }

                                db.execSQL(sql, new Object[]{str, strnew, String.valueOf(syuhrno), String.valueOf(syhid)});
                                db.close();
                                listpos=mylistview.getFirstVisiblePosition();
                                sendmchk(syuhrno,syhid,statuscode);

                                sub1.editchk=1;
                                toastshow(message + " " + getText(R.string.all_message5).toString());
                            }
                        }
                    });
                }

                if(stabtn2!=null){

                    if(Xidstory_main.studentgubun==1){
                        stabtn2.setEnabled(false);
                    }else{
                        stabtn2.setEnabled(true);
                    }

                    if(stabtn2.getText().equals(getText(R.string.sub3_string17).toString())||stabtn2.getText().equals(getText(R.string.sub3_string18).toString())){
                        stabtn2.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                    }else{
                        stabtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        stabtn2.setTextColor(Color.parseColor("#ffffff"));
                    }

                    final Button finalStabtn = stabtn2;
                    final String finalSyuhrno = syuhrno;
                    stabtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String st=f.gethstatus();

                            if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                return;
                            }
                            if(f.gethstatus().equals("2")){
                                toastshow(getText(R.string.all_message9).toString());
                            }else{

                                SQLiteDatabase db = openOrCreateDatabase("xid_menu",
                                        Context.MODE_PRIVATE, null);

                                String strnew, str;
                                long now = System.currentTimeMillis();

                                SimpleDateFormat dateform = new SimpleDateFormat(
                                        "yyyy년 MM월 dd일", Locale.KOREA);
                                SimpleDateFormat dateform2 = new SimpleDateFormat(
                                        "HH시 mm분", Locale.KOREA);

                                Date day = new Date(now);

                                str = dateform.format(day);
                                strnew = dateform2.format(day);

                                String sql;
                                String message;
                                String statuscode;

                                if (finalStabtn.getText().equals(
                                        getText(R.string.sub3_string17).toString())) {
                                    message =getText(R.string.sangse_string7).toString();
                                    sql = "update roll_book_user2 set rstatus=\"12\",rdate=?,rtime=? where rno=? and rid=?";
                                    statuscode="12";
                                } else if (finalStabtn.getText().equals(
                                        getText(R.string.sub3_string18).toString())) {
                                    message = getText(R.string.sub3_string18).toString();
                                    sql = "update roll_book_user2 set rstatus=\"13\",rdate=?,rtime=? where rno=? and rid=?";
                                    statuscode="13";
                                } else {
                                    message = getText(R.string.sub3_string19).toString();
                                    sql = "update roll_book_user2 set rstatus=\"11\",rdate=?,rtime=? where rno=? and rid=?";

                                    statuscode="11";
                                }

                                db.execSQL(sql, new Object[]{str, strnew, String.valueOf(finalSyuhrno), String.valueOf(syhid)});
                                db.close();
                                listpos=mylistview.getFirstVisiblePosition();
                                sendmchk(finalSyuhrno,syhid,statuscode);

                                sub1.editchk=1;
                                toastshow(message + " " + getText(R.string.all_message5).toString());
                            }
                        }
                    });
                }
				if(Xidstory_main.viewgubun.equals("image")){
                    if(!gubun.equals("indi")&&!gubun.equals("indistu")){
                        try{
                            ImageView img=(ImageView)v.findViewById(R.id.profileimage);
                            String url=getResources().getString(R.string.imageurl)+String.valueOf(f.gethid());

                            if(img!=null){
                                Picasso.with(sangse.this).load(url).into(img);
                            }
                        }catch(Exception e){

                        }
                    }
                }
				
				if(name_sun!=null){
					name_sun.setText(Integer.toString(position+1));
				}
				
				if(name_name!=null){
					name_name.setText(f.gethname());

                    if(!f.getdept().equals("")&&!gubun.equals("indi")&&!gubun.equals("indistu")){
                        String nametext="\n"+f.getdept()+"  "+f.getgrade();

                        SpannableStringBuilder builder = new SpannableStringBuilder(nametext);
                        builder.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#878787")),
                                1,
                                nametext.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        name_name.append(builder);

                    }

                    if(f.getetcinfo()!=null&&!f.getetcinfo().equals("")&&!f.getetcinfo().equals("null")&&!gubun.equals("indi")&&!gubun.equals("indistu")){
                        String nametext="\n"+f.getetcinfo();

                        SpannableStringBuilder builder = new SpannableStringBuilder(nametext);
                        builder.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#ff0000")),
                                1,
                                nametext.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        name_name.append(builder);
                    }


				}
				
				if(name_state!=null){
                    if(f.gethsayu().equals("0")||f.gethsayu().equals("")||f.gethsayu().equals("1")||f.gethsayu().equals("null")){
                        ln_line.setVisibility(View.GONE);
                    }else{
                        ln_line.setVisibility(View.VISIBLE);
                    }
					name_state.setText(getText(R.string.sangse_string6).toString()+" : " + f.gethsayu());
				}

                Bitmap as_img1 = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
                Bitmap as_img2 = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);



                    if (f.gethstatus().equals("2")) {
                        as_image.setVisibility(View.VISIBLE);
                        as_image.setImageBitmap(as_img1);
                    }else if(f.gethstatus().equals("12")){
                        as_image.setVisibility(View.VISIBLE);
                        as_image.setImageBitmap(as_img2);
                    }
                    else {
                        as_image.setVisibility(View.GONE);
                    }


				if(stabtn!=null){
					
					stabtn.setFocusable(false);

                    if(Xidstory_main.studentgubun==1){
                        stabtn.setEnabled(false);
                    }else{
                        stabtn.setEnabled(true);
                    }

                    if(f.gethstatus().equals("NONE")||f.gethstatus().equals("0")||f.gethstatus().equals("1")||f.gethstatus().equals("11")||f.gethstatus().equals("21")){

                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        stabtn.setTextColor(Color.parseColor("#ffffff"));
                        stabtn.setEnabled(true);

                        if(f.gethstatus().equals("NONE")){
                            stabtn.setText(getText(R.string.sub3_string21).toString());
                        }else{
                            stabtn.setText(getText(R.string.sub3_string19).toString());
                        }

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
                            final String finalSyuhrno1 = syuhrno;


                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String st=f.gethstatus();
                                    Log.e("hstatus",st);
                                    if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                        return;
                                    }

                                    if (editchk(finalSyuhrno1)==0) {
                                        toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
                                    } else {
                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                        Cursor csdcode=db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
                                        csdcode.moveToFirst();

                                        if(csdcode.getCount()>0){
                                            Cursor cz=db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(csdcode.getString(0))});
                                            cz.moveToFirst();
                                            String cods[];
                                            String times1[];

                                            if(cz.getCount()>0){
                                                cods=new String[cz.getCount()];
                                                times1=new String[cz.getCount()];

                                                for(int pp=0;pp<cz.getCount();pp++){
                                                    cods[pp]=cz.getString(0);
                                                    String st1=cz.getString(1).substring(0, 2)+":"+cz.getString(1).substring(2,4);
                                                    String st2=cz.getString(2).substring(0, 2)+":"+cz.getString(2).substring(2,4);
                                                    times1[pp]=st1+" ~ "+st2;
                                                    cz.moveToNext();
                                                }
                                            }
                                        }

                                        int bbb=editchk(f.gethrno());
                                        String sel="0";
                                        if(bbb==1){
                                            sel="1";
                                        }

                                        if(sel.equals("1")){
                                            listpos=mylistview.getFirstVisiblePosition();
                                            sendmchk(f.gethrno(),f.gethid(),"12");
                                            sub1.editchk=1;
                                        }
                                    }
                                }
                            });//출결정보 변경
                        }
                    }else if(f.gethstatus().equals("3")||f.gethstatus().equals("13")||f.gethstatus().equals("23")){
                        String finalSyuhrno3 = syuhrno;

                        stabtn.setEnabled(true);
                        stabtn.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        stabtn.setText(getText(R.string.sub3_string18).toString());

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String st=f.gethstatus();

                                    if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                        return;
                                    }

                                    if (editchk(finalSyuhrno3)==0) {
                                        toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
                                    } else {
                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                        Cursor csdcode=db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
                                        csdcode.moveToFirst();

                                        if(csdcode.getCount()>0){
                                            Cursor cz=db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(csdcode.getString(0))});
                                            cz.moveToFirst();
                                            String cods[];
                                            String times1[];

                                            if(cz.getCount()>0){
                                                cods=new String[cz.getCount()];
                                                times1=new String[cz.getCount()];

                                                for(int pp=0;pp<cz.getCount();pp++){
                                                    cods[pp]=cz.getString(0);
                                                    String st1=cz.getString(1).substring(0, 2)+":"+cz.getString(1).substring(2,4);
                                                    String st2=cz.getString(2).substring(0, 2)+":"+cz.getString(2).substring(2,4);
                                                    times1[pp]=st1+" ~ "+st2;
                                                    cz.moveToNext();
                                                }
                                            }
                                        }

                                        int bbb=editchk(f.gethrno());
                                        String sel="0";
                                        if(bbb==1){
                                            sel="1";
                                        }

                                        if(sel.equals("1")){
                                            listpos=mylistview.getFirstVisiblePosition();
                                            sendmchk(f.gethrno(),f.gethid(),"11");
                                            sub1.editchk=1;
                                        }

                                    }
                                }
                            });
                        }
                    }else if(f.gethstatus().equals("4")||f.gethstatus().equals("14")||f.gethstatus().equals("24")) {
                        String finalSyuhrno2 = syuhrno;
                        stabtn.setEnabled(true);
                        stabtn.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        stabtn.setText(getText(R.string.sub3_string22).toString());

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String st=f.gethstatus();

                                    if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                        return;
                                    }

                                    if (editchk(finalSyuhrno2)==0) {
                                        toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
                                    }else{

                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                        Cursor csdcode=db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
                                        csdcode.moveToFirst();

                                        if(csdcode.getCount()>0){
                                            Cursor cz=db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(csdcode.getString(0))});
                                            cz.moveToFirst();
                                            String cods[];
                                            String times1[];

                                            if(cz.getCount()>0){
                                                cods=new String[cz.getCount()];
                                                times1=new String[cz.getCount()];

                                                for(int pp=0;pp<cz.getCount();pp++){
                                                    cods[pp]=cz.getString(0);
                                                    String st1=cz.getString(1).substring(0, 2)+":"+cz.getString(1).substring(2,4);
                                                    String st2=cz.getString(2).substring(0, 2)+":"+cz.getString(2).substring(2,4);
                                                    times1[pp]=st1+" ~ "+st2;
                                                    cz.moveToNext();
                                                }
                                            }
                                        }


                                        int bbb=editchk(f.gethrno());
                                        String sel="0";
                                        if(bbb==1){
                                            sel="1";
                                        }

                                        if(sel.equals("1")){
                                            listpos=mylistview.getFirstVisiblePosition();
                                            sendmchk(f.gethrno(),f.gethid(),"11");
                                            sub1.editchk=1;
                                        }

                                    }
                                }
                            });
                        }
                    }else if(f.gethstatus().equals("OUT")){
                        stabtn.setEnabled(true);
                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        stabtn.setTextColor(Color.parseColor("#ffffff"));
                        stabtn.setText("학적변동");

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {

                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    }
					else {

                        String finalSyuhrno4 = syuhrno;
                        stabtn.setEnabled(true);
                        stabtn.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        stabtn.setText(getText(R.string.sub3_string17).toString());

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {

                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String st=f.gethstatus();

                                    if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                        return;
                                    }

                                    if (editchk(finalSyuhrno4)==0) {
                                        toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
                                    } else {
                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                        Cursor csdcode=db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
                                        csdcode.moveToFirst();

                                        if(csdcode.getCount()>0){
                                            Cursor cz=db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(csdcode.getString(0))});
                                            cz.moveToFirst();
                                            String cods[];
                                            String times1[];

                                            if(cz.getCount()>0){
                                                cods=new String[cz.getCount()];
                                                times1=new String[cz.getCount()];

                                                for(int pp=0;pp<cz.getCount();pp++){
                                                    cods[pp]=cz.getString(0);
                                                    String st1=cz.getString(1).substring(0, 2)+":"+cz.getString(1).substring(2,4);
                                                    String st2=cz.getString(2).substring(0, 2)+":"+cz.getString(2).substring(2,4);
                                                    times1[pp]=st1+" ~ "+st2;
                                                    cz.moveToNext();
                                                }
                                            }
                                        }

                                        int bbb=editchk(f.gethrno());
                                        String sel="0";
                                        if(bbb==1){
                                            sel="1";
                                        }

                                        if(sel.equals("1")){
                                            listpos=mylistview.getFirstVisiblePosition();
                                            sendmchk(f.gethrno(),f.gethid(),"13");
                                            sub1.editchk=1;
                                        }
                                    }
                                }
                            });
                        }
                    }
				}
				
			}
			return v;
		}
	}

}
