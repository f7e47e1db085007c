/*
 * Shows a two-level settings menu in an ExpandableListView and opens a detail screen for the entry
 * the user taps. onCreate fills the static group list m_ordersmain, each group an M_Main holding
 * its M_Sangse children, with contents chosen by Xidstory_main.studentgubun: 1 gives one group
 * with one child, 2 gives two groups, and any other value leaves the list empty. The inner adapter
 * reads m_ordersmain on every call instead of keeping its own copy, so the list must be filled
 * before setAdapter and expandGroup run. A child click turns the child's hno/hid pair into an
 * "opgunun" extra and starts MyOption_New_Sub or MyOption_New_Sub2.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

public class MyOption_New extends Activity {
	static Button backbutton;
	ProgressDialog dlgProgress;
    final int DEFAULT_PROGRESS_BAR = 1;
    
	/**
	 * Group rows of the menu; static, so the adapter, the click listener and every instance share
	 * one list, and each onCreate replaces it with a new one.
	 */
	static ArrayList<M_Main>  m_ordersmain;
	static ArrayList<M_Sangse>  m_orders;

	static MyExpandableListAdapter m_adapter_sangse;
	static ExpandableListView 	mylistview;	
    /**
     * One Toast shared by all calls to toastshow, created on first use.
     */
    static Toast t; 

    /**
     * Reuses the single Toast, so rapid calls replace the visible text instead of queuing several
     * toasts; only the first call builds it with this activity as context.
     */
    public void toastshow(String str_text){ 
    	if( t == null){ 
    		t = Toast.makeText(this, str_text , Toast.LENGTH_SHORT); 
    	}else{ 
    		t.setText(str_text); 
    	} 
    	t.show(); 
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionnew);

	    // Insets.toPlatformInsets needs API 29, hence the check; below Q the root view gets no
	    // padding from system bars.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
	        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
	            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
	            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
	            return windowInsets;
	        });	    
	    }		
		
		// Safe to build before the lists exist because the adapter looks up m_ordersmain lazily on
		// each callback.
		m_adapter_sangse = new MyExpandableListAdapter(this);		
		
		backbutton = (Button) findViewById(R.id.backbutton);
		mylistview = (ExpandableListView) findViewById(R.id.mlist);

		m_ordersmain = new ArrayList<M_Main>(1);
		m_orders = new ArrayList<M_Sangse>(1);
		m_ordersmain.clear();
		m_orders.clear();

		if( Xidstory_main.studentgubun == 1){
			ArrayList<M_Sangse>  m_orders1;

			m_orders1 = new ArrayList<M_Sangse>(1);
			// Child hno "1", hid "1"; a click maps it to opgunun "autooff".
			m_orders1.add(new M_Sangse("1","1","블루투스설정"));
			
			M_Main date_hearing = new M_Main("1","0","서비스설정", m_orders1);
			m_ordersmain.add(date_hearing);
		}else if( Xidstory_main.studentgubun == 2){
			ArrayList<M_Sangse>  m_orders1;
			ArrayList<M_Sangse>  m_orders2;
			
			m_orders1 = new ArrayList<M_Sangse>(1);
			m_orders1.add(new M_Sangse("1","1","블루투스 설정"));
			// Child hid "5"; a click maps it to opgunun "autotime".
			m_orders1.add(new M_Sangse("1","5","자동 출석체크 시간 안내 설정"));
			
			M_Main date_hearing = new M_Main("1","0","서비스설정", m_orders1);
			m_ordersmain.add(date_hearing);
			
			m_orders2 = new ArrayList<M_Sangse>(1);
			// Group hno "2"; any child here goes to MyOption_New_Sub2 with opgunun "suup".
			m_orders2.add(new M_Sangse("2","1","전체수업"));
			
			M_Main date_hearing_err = new M_Main("2","0","교과목설정", m_orders2);
			m_ordersmain.add(date_hearing_err);
		}
		
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter_sangse);
		m_adapter_sangse.notifyDataSetChanged();  
		
		// Runs after setAdapter so every group opens with its children visible; with an empty list
		// the loop does nothing.
		for (int i=0; i<m_ordersmain.size(); i++) 
			mylistview.expandGroup(i);

		backbutton.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View view) { 
				finish();
			}					
        }); 	
		
		mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				try{
					
					// opgunun tells the sub screen which option to edit
					String opgunun = "";
					// Positions index straight into the same lists the adapter draws from, so the
					// tapped row and the looked-up record match.
					M_Sangse comic = m_ordersmain.get(groupPosition).getsublist().get(childPosition);
					// Only hno "1" leads to MyOption_New_Sub; hid values 2 to 4 are handled here
					// but no shown list holds them.
					if( comic.gethno().equals("1")){
						
						if( comic.gethid().equals("1")){
							opgunun = "autooff";
						}else if( comic.gethid().equals("2")){
							opgunun = "pushsound";
						}else if( comic.gethid().equals("3")){
							opgunun = "sortkey";
						}else if( comic.gethid().equals("4")){
							opgunun = "autosugang";
						}else if( comic.gethid().equals("5")){
							opgunun = "autotime";
						}

						Intent intent = new Intent(getApplicationContext(), MyOption_New_Sub.class);
						intent.putExtra("opgunun",opgunun);
						MyOption_New.this.startActivity(intent);   
						
					}else{
						opgunun = "suup";
		            
						Intent intent = new Intent(getApplicationContext(), MyOption_New_Sub2.class);
						intent.putExtra("opgunun",opgunun);
						MyOption_New.this.startActivity(intent);   
					}				


				}catch(Exception e){}				
				
				
				// Returning false reports the click as not consumed, leaving the list view's
				// default child-click handling in place.
				return false;
			}
		});	
	}
	
	@Override    
	public void onResume() {  
		super.onResume();
	}
	
	/**
	 * Builds a cancelable indeterminate spinner for id DEFAULT_PROGRESS_BAR (1) when requested
	 * through showDialog; every other id falls back to the Activity default.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(MyOption_New.this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
			dlgProgress.setCancelable(true);
			break;
		default:
			return super.onCreateDialog(id);
		}
		return dlgProgress;
	}	
	
	
	/**
	 * Adapter over the outer class's static m_ordersmain; as an inner class it also uses the
	 * activity's getSystemService directly.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter{  
        Context ctx1;  
        
        public MyExpandableListAdapter(Context context) {  
            ctx1 = context;  
        }  
          
        public Object getChild(int groupPosition, int childPosition) {  
              
        	M_Sangse comic = m_ordersmain.get(groupPosition).getsublist().get(childPosition);
            return comic;  
        }  
  
        /**
         * Ids are just positions; hasStableIds returning true relies on the lists keeping their
         * order while shown.
         */
        public long getChildId(int groupPosition, int childPosition) {  
              
            return childPosition;  
        }  
  
        
        public int getChildrenCount(int groupPosition) {  
            M_Main comic = m_ordersmain.get(groupPosition);
            return comic.getsublist().size();   
          
        }  
  
        public Object getGroup(int groupPosition) {  
            return m_ordersmain.get(groupPosition);  
        }  
  
        public int getGroupCount() {  
            return m_ordersmain.size();  
        }  

        /**
         * Inflates resid through the stored context only when no recycled view is given, otherwise
         * returns the given view.
         */
        public View getConvertView(View view, int resid)
        {
            if(view == null)
            {
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater vi = (LayoutInflater) ctx1.getSystemService(inflater);
                view = vi.inflate(resid, null);
            }

            return view;
        }        
        
  
        public long getGroupId(int groupPosition) {  

            return groupPosition;  
        }  
  
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,  
                ViewGroup parent) {  
              
            // Reuses a recycled header row when the list supplies one; inflating with a null
            // parent means the layout's root parameters are not applied.
            if(convertView == null) {  
                String inflater = Context.LAYOUT_INFLATER_SERVICE;  
                LayoutInflater vi = (LayoutInflater)getSystemService(inflater);            
                convertView = vi.inflate(R.layout.myoptionnew_header, null);            
            }  
  
            M_Main comic = m_ordersmain.get(groupPosition);  
            if (comic != null) {  
          	  
          	  TextView opt1 = (TextView)convertView.findViewById(R.id.htext);
          	  if(opt1 != null)
          		  opt1.setText(comic.gethname());
            }  
  
  
            return convertView;  
        }  
  
        public View getChildView(int groupPosition, int childPosition,  
                boolean isLastChild, View convertView, ViewGroup parent) {  
  
    		if(convertView == null) {  
				String inflater = Context.LAYOUT_INFLATER_SERVICE;  
				LayoutInflater vi = (LayoutInflater)getSystemService(inflater);    
				convertView = vi.inflate(R.layout.myoptionnew_item, null);            
			}  
			  
			// Child rows read the same R.id.htext id, here looked up in the item layout.
			M_Sangse comic = m_ordersmain.get(groupPosition).getsublist().get(childPosition);
			if (comic != null) {  
			  
			  TextView  gucode = (TextView)convertView.findViewById(R.id.htext);  
			  if(gucode != null)
				  gucode.setText(comic.gethname());
			}  
  
  
            return convertView;  
        }  
  
        public boolean isChildSelectable(int i, int j) {  
  
            return true;  
        }  
  
        public boolean hasStableIds() { 
  
            return true;  
        }  
          
    }	
	
	/**
	 * One group: hno ties it to its children and to the click routing, hid is "0" for every group
	 * built in onCreate, hname is the header text.
	 */
	class M_Main{  
	    private String hno;  
	    private String hid;  
	    private String hname;  
	    private ArrayList<M_Sangse> sublist;
	  
	    public M_Main(String no, String id, String name, ArrayList<M_Sangse> subinfo) {  
		this.hno = no;  
		this.hid = id;  
		this.hname = name;  
		this.sublist = subinfo;
	    }  
	  
	    public String gethno() {  
		return hno;  
	    }  
	    public String gethid() {  
		return hid;  
	    }  
	    
	    public String gethname() {  
			return hname;  
	    } 
	    
	    /**
	     * Returns the same list object given to the constructor, so changes to it show up in the
	     * adapter.
	     */
	    public ArrayList<M_Sangse> getsublist() {  
			return sublist;  
	    }
	    
	    public void sethno(String no) {  
		hno = no;  
	    }  
	    public void sethid(String id) {  
		hid = id;  
	    }  
	    public void sethname(String name) {  
			hname = name;  
	    }  
	} 	
	
	/**
	 * One menu entry: hno repeats its group's hno and, with hid, picks the screen and the opgunun
	 * value on click; hname is the row text.
	 */
	class M_Sangse{  
	    private String hno;  
	    private String hid;  
	    private String hname;  
	  
	    public M_Sangse(String no, String id, String name) {  
		this.hno = no;  
		this.hid = id;  
		this.hname = name;  
	    }  
	  
	    public String gethno() {  
		return hno;  
	    }  
	    public String gethid() {  
		return hid;  
	    }  
	    
	    public String gethname() {  
			return hname;  
	    } 
	    
	    public void sethno(String no) {  
		hno = no;  
	    }  
	    public void sethid(String id) {  
		hid = id;  
	    }  
	    public void sethname(String name) {  
			hname = name;  
	    }  
	} 

}
