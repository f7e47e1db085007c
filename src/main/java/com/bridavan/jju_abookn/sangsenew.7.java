package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;

public class sangsenew extends Activity  implements View.OnTouchListener{


    static ArrayList<Feed_Sangse> m_orders,m_ordersc;
    static boolean[] checkpv;
    static boolean[] checkchildpv;
    static MyExpandableListAdapter m_adapter_sangse;
    static ExpandableListView mylistview;
    static String[] sclasslist;
    static String gubun;
    static Button statusbtna, statusbtnb, statusbtnc, statusbtnd;
    
    static int listpos;


    // Adapter for the attendance detail list: one group row per person

    public class MyExpandableListAdapter extends BaseExpandableListAdapter {


	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    View v = convertView;
	    
	    if (v == null) {
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(Xidstory_main.viewgubun.equals("text")){
		v = vi.inflate(R.layout.sangseitem3, null);
		}
		
		else {
		    if(gubun.equals("indi")||gubun.equals("indistu")){
			v = vi.inflate(R.layout.sangseitem, null);
		    }
		    else{
		v = vi.inflate(R.layout.sangseitemimage3, null);
		    }
		

		}
	    }
	    final Feed_Sangse o = m_orders.get(groupPosition);
	    if (o != null) {

		
		TextView tt = (TextView) v.findViewById(R.id.suntext);
		TextView tt3 = (TextView) v.findViewById(R.id.nametext);
		TextView tt4 = (TextView) v.findViewById(R.id.statetext);
		final Button tt2 = (Button) v.findViewById(R.id.statusbtn);
		final LinearLayout editline=(LinearLayout)v.findViewById(R.id.editline);
		
		
		final Button btna=(Button)v.findViewById(R.id.statusbtna);
		final Button btnb=(Button)v.findViewById(R.id.statusbtnb);
		final Button btnc=(Button)v.findViewById(R.id.statusbtnc);
		final Button btnd=(Button)v.findViewById(R.id.statusbtnd);
		final CheckBox secheck=(CheckBox)v.findViewById(R.id.secheck1);

		final String hhrno=o.gethrno();
		o.gethid();
		
		secheck.setFocusable(false);
		if(secheck!=null){
		    if(Xidstory_main.studentgubun==1){
			secheck.setVisibility(View.GONE);
		    }

		    else if(Xidstory_main.maineditchk(hhrno)==0){
			secheck.setVisibility(View.GONE);
		    }
		    
		    	secheck.setChecked(checkpv[groupPosition]);
		    	

				secheck.setOnClickListener(new View.OnClickListener() {
	        			  public void onClick(View view) {

	        			      if(Xidstory_main.maineditchk(hhrno)==1){
			        				boolean ss=secheck.isChecked();
			        				if(ss==true){
			        					checkpv[groupPosition]=true;
			        					// child rows of this group sit at groupPosition + m_orders.size() * n
			        					for(int cni=0;cni<(m_ordersc.size())/m_orders.size(); cni++){
			        				    final Feed_Sangse oc = m_ordersc.get(groupPosition+(m_orders.size())*cni);
			        				    String hhstatussc=oc.gethstatus();
			        					if((!hhstatussc.equals("21"))&&(!hhstatussc.equals("22"))&&(!hhstatussc.equals("23"))&&(!hhstatussc.equals("24"))&&(!hhstatussc.equals("92"))){
			        						checkchildpv[groupPosition+(m_orders.size())*cni]=true;
			        					}
			        					
			        				    
			        				}
			        				m_adapter_sangse.notifyDataSetChanged();
			        				}
			        				
			        				else{
			        					checkpv[groupPosition]=false;
			        					for(int cni=0;cni<(m_ordersc.size())/m_orders.size(); cni++){
			        					    checkchildpv[groupPosition+(m_orders.size())*cni]=false;
			        					    
			        					}
			        					m_adapter_sangse.notifyDataSetChanged();
			        				}
			        				chkbline();
	        			      }  
	        			  }  
	        	});
		}

		
		btna.setOnClickListener(new View.OnClickListener() {
			 
			  public void onClick(View view) {  
				  sendmchk(sclasslist,o.gethid(),"12");
				  editline.setVisibility(View.GONE);
		    		 tt2.setVisibility(View.VISIBLE);
		    		 secheck.setVisibility(View.VISIBLE);
		    	
			  }  
	}); 
		
		btnb.setOnClickListener(new View.OnClickListener() {  
			  public void onClick(View view) {  
				  sendmchk(sclasslist,o.gethid(),"13");
				  editline.setVisibility(View.GONE);
		    		 tt2.setVisibility(View.VISIBLE);
		    		 secheck.setVisibility(View.VISIBLE);
		    
			  }  
	}); 
		
		
		btnc.setOnClickListener(new View.OnClickListener() {  
			  public void onClick(View view) {  
				  sendmchk(sclasslist,o.gethid(),"14");
				  editline.setVisibility(View.GONE);
		    		 tt2.setVisibility(View.VISIBLE);
		    		 secheck.setVisibility(View.VISIBLE);
		    		 
			  }  
	}); 
		
		
		btnd.setOnClickListener(new View.OnClickListener() {  
			  public void onClick(View view) {  
				  sendmchk(sclasslist,o.gethid(),"11");
				  editline.setVisibility(View.GONE);
		    		 tt2.setVisibility(View.VISIBLE);
		    		 secheck.setVisibility(View.VISIBLE);
		    
			  }  
	}); 
		
		
		final LinearLayout tt4l=(LinearLayout)v.findViewById(R.id.sayuline);

		final ImageView tt5 = (ImageView) v.findViewById(R.id.asimage);
		if(Xidstory_main.viewgubun.equals("image")&&(!gubun.equals("indi"))&&(!gubun.equals("indistu"))){
		try{
			final ImageView tt6 = (ImageView) v.findViewById(R.id.profileimage);
		    String imageid= getResources().getString(R.string.imageurl)+o.gethid();
		    
		    
		    if(tt6!=null){
		    	Picasso.with(sangsenew.this).load(imageid).into(tt6);

		    }
		}
		catch(Exception e1){}
		}
		  
		
		if(o.geteditchk().equals("1")){

	
			tt2.setVisibility(View.GONE);
			secheck.setVisibility(View.GONE);
		    editline.setVisibility(View.VISIBLE);
		}
		else{

			tt2.setVisibility(View.VISIBLE);
			if(Xidstory_main.studentgubun!=1&&Xidstory_main.maineditchk(hhrno)!=0){
				secheck.setVisibility(View.VISIBLE);
			}
			editline.setVisibility(View.GONE);
			
		}
		
		btna.setFocusable(false);
		btnb.setFocusable(false);
		btnc.setFocusable(false);
		btnd.setFocusable(false);
		tt2.setFocusable(false);
		
	
		
	    if (tt != null) {
		  int cd=groupPosition+1;
		    tt.setText(Integer.toString(cd));

		  
	    }
		if (tt3 != null) {
		String ff=o.gethname();
		
		tt3.setText(ff);

		    if((o.getetcinfo()!=null)&&(!o.getetcinfo().equals(""))&&(!o.getetcinfo().equals("null"))&&(!gubun.equals("indi"))&&(!gubun.equals("indistu"))){
		    String fte=" "+o.getetcinfo();
		    SpannableStringBuilder text = new SpannableStringBuilder(fte);  
		    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff0000"));  
		 
		    text.setSpan(fcs, 1, fte.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    tt3.append(text);  
		    }
		    
		    if((!o.getdept().equals(""))&&(!o.getdept().equals(" "))&&(!o.getgrade().equals(" "))){
			    String fte="\n"+o.getdept()+"  "+o.getgrade();
			    SpannableStringBuilder text = new SpannableStringBuilder(fte);  
			    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#878787"));  
			 
			    text.setSpan(fcs, 1, fte.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			    tt3.append(text);  
			    }
		    
		    	int gt=0;
		    	int jgt=0;
		    	int gugt=0;
		    	for(int cni=0;cni<(m_ordersc.size())/m_orders.size(); cni++){
		    	    final Feed_Sangse oc = m_ordersc.get(groupPosition+(m_orders.size())*cni);

			    	   if((oc.gethstatus().equals("0"))||(oc.gethstatus().equals("1"))||(oc.gethstatus().equals("11"))||(oc.gethstatus().equals("21"))){
			    		    gt++;
			    	   }
			    	   else if((oc.gethstatus().equals("3"))||(oc.gethstatus().equals("13"))||(oc.gethstatus().equals("23"))||(oc.gethstatus().equals("4"))||(oc.gethstatus().equals("14"))||(oc.gethstatus().equals("24"))){
			    		   jgt++; 
			    	   }
			    	   else if((oc.gethstatus().equals("2"))||(oc.gethstatus().equals("12"))||(oc.gethstatus().equals("22")||(oc.gethstatus().equals("92")))){
			    		   gugt++; 
			    	   }
			    	}

			    SpannableStringBuilder text0=null;
				  SpannableStringBuilder text1=null;
				  SpannableStringBuilder text2=null;
				  
				  

						 String atext="\n출석:"+Integer.toString(gugt);
						  String ctext="  지각:"+Integer.toString(jgt);
						  String dtext="  결석:"+Integer.toString(gt);
						  	text0 = new SpannableStringBuilder(atext);  
						    ForegroundColorSpan fcs0 = new ForegroundColorSpan(Color.parseColor("#93c214"));  
						    text0.setSpan(fcs0, 1, atext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						    
						    
						    text1 = new SpannableStringBuilder(ctext);  
						    ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#000000"));  
						    text1.setSpan(fcs1, 1, (ctext.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						    
						    text2 = new SpannableStringBuilder(dtext);  
						    ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#F19A17"));  
						    text2.setSpan(fcs2, 1, dtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						           
						    
						    tt3.append(text0);  
						    tt3.append(text1); 
						    tt3.append(text2);

		    
		}

	
		
		if (tt4 != null) {
		if((o.gethsayu().equals("0")||o.gethsayu().equals("1")||o.gethsayu().equals("")||o.gethsayu().equals("null")||o.gethsayu().equals(""))){
		    tt4l.setVisibility(View.GONE);
		}
		else{
		    tt4l.setVisibility(View.VISIBLE);
		}
		tt4l.setVisibility(View.GONE);
		    tt4.setText(getText(R.string.sangse_string6).toString()+" : "+o.gethsayu());
		}

		
		Bitmap resultaaa = BitmapFactory.decodeResource(getResources(),  
				R.drawable.auto_save_icon); 
		Bitmap resultccc = BitmapFactory.decodeResource(getResources(),  
				R.drawable.passive_save_icon);
		
		if(o.gethstatus().equals("2")){
			tt5.setVisibility(View.VISIBLE);
			tt5.setImageBitmap(resultaaa);
		}
		else if(o.gethstatus().equals("12")){
			tt5.setVisibility(View.VISIBLE);
			tt5.setImageBitmap(resultccc);
		}
		else{
			tt5.setVisibility(View.GONE);
		}

		if (tt2 != null) {
		    tt5.setVisibility(View.GONE);
		    tt2.setVisibility(View.GONE);
		    if(Xidstory_main.studentgubun==1){
			tt2.setEnabled(false);
		    }
		    else{
			tt2.setEnabled(true);


				
		    }
		    
		  if((Xidstory_main.studentgubun==0)||(Xidstory_main.studentgubun==2)){
	 			tt2.setOnClickListener(new View.OnClickListener() {
					  public void onClick(View view) {
						    	if(Xidstory_main.maineditchk(hhrno)==0){
						    		toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
						    	}
						    	else{
						    		listpos=mylistview.getFirstVisiblePosition();
						    		editline.setVisibility(View.VISIBLE);
						    		o.seteditchk("1");
						    		secheck.setVisibility(View.GONE);
						    		tt2.setVisibility(View.GONE);
						    	}
					  }
			});	 		    	
	 		}
		        
		 if((o.gethstatus().equals("NONE"))||(o.gethstatus().equals("0"))||(o.gethstatus().equals("1"))||(o.gethstatus().equals("11"))||(o.gethstatus().equals("21"))){
	
			    tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
			    tt2.setTextColor(Color.parseColor("#ffffff"));
			    tt2.setEnabled(true);

			    if(o.gethstatus().equals("NONE"))tt2.setText(getText(R.string.sub3_string21).toString());
			    else tt2.setText(getText(R.string.sub3_string19).toString());
				    
		    }
		 
		else if((o.gethstatus().equals("3"))||(o.gethstatus().equals("13"))||(o.gethstatus().equals("23"))){
		            tt2.setEnabled(true);
		            tt2.setTextColor(Color.parseColor("#33a2c5"));
		            tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
			    tt2.setText(getText(R.string.sub3_string18).toString());
		}
		else if((o.gethstatus().equals("4"))||(o.gethstatus().equals("14"))||(o.gethstatus().equals("24"))){
	            tt2.setEnabled(true);
	            tt2.setTextColor(Color.parseColor("#33a2c5"));
	            tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
		tt2.setText(getText(R.string.sub3_string22).toString());
		}
		else if((o.gethstatus().equals("92"))){
	        tt2.setEnabled(true);
	        tt2.setTextColor(Color.parseColor("#ffffff"));
	        tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
	    tt2.setText("출석(공결)");
	}
		    else{
			tt2.setEnabled(true);
			tt2.setTextColor(Color.parseColor("#33a2c5"));
			tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
			tt2.setText(getText(R.string.sub3_string17).toString());
			
		    
		    }
		    
		}
		


		
	    }

	    return v;
	}

     
    }

}
