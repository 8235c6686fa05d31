/*
 * Holds a node that stores string and integer properties by key, an ordered list of child nodes,
 * and shared position and animation counters. Adding or removing a child changes the parent's upc
 * by the child's upc, with negative values clamped to zero first. init also fills four
 * alternating-sign shake angles, which curAngle and nextAngle then step through in a cycle.
 */
package com.lantatix.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

/**
 *<p>Description: 集合的存放对象包括2种：标签值，子集</p>  
 */
public class DOB{
	
	private HashMap<String, String>	data_s;
	private HashMap<String, Integer>	data_i;
	private List<DOB>		lt_child;
	
	/**
	 * upc is changed by addChild and delChild using the child's upc, and copy carries it over
	 * together with the position fields.
	 */
	int curx,cury,newx,newy,frame,moveing,upc;//-共用
	int type;
	
	public DOB(){
		init();
	}
	
	public void init(){
		if ( data_s	==	null){
			data_s	= new HashMap<String, String>();
		}else if(!data_s.isEmpty()){
			data_s.clear();
		}
		if ( data_i	==	null){
			data_i	= new HashMap<String, Integer>();
		}else if(!data_i.isEmpty()){
			data_i.clear();
		}

		// The list starts with room for five children but grows past that if needed.
		if( lt_child	==	null){
			lt_child	= new ArrayList<DOB>(5);//默认是5个节点，防止过大
		}else if(!lt_child.isEmpty()){
			lt_child.clear();
		}
		
		//******************************
		shake	= new float[4];
		
		// 随机初始化浮点数组，正负交替
		Random rdm	= new Random();
		// Signs alternate from a random start, and every magnitude lies in [1, 2). For example,
		// starting true gives +1.x, -1.x, +1.x, -1.x.
		boolean	bright = rdm.nextBoolean();
		for(int index=0; index<4; index++){
			if( bright)
				shake[index] =rdm.nextFloat() + 1;
			else
				shake[index] =-rdm.nextFloat() - 1;
			if( bright)
				bright = false;
			else
				bright = true;
		}
		
	}
	public void put_smap(String key,String value){//smap
		data_s.put(key, value);
	}
	public String query_smap(String key){
		return data_s.get(key);
	}
	public void del_smap(String key){
		data_s.remove(key);
	}
	public void put_imap(String key,int value){//imap
		data_i.put(key, value);
	}
	public int query_imap(String key){
		// A missing key reads as 0, which looks the same as a stored 0. Use hasIKey to tell the
		// two apart.
		return	hasIKey(key) ? data_i.get(key):0;
	}
	public void del_imap(String key){
		data_i.remove(key);
	}
	
	public boolean	hasIKey(String key){
		return data_i.containsKey(key);
	}
	
	public void addChild(int _pos,DOB try_obj){
		// Duplicates are rejected by indexOf, which compares by equals. DOB does not override
		// equals, so this is identity.
		if( lt_child.indexOf(try_obj) < 0){
			// Any position outside the current list range, size included, falls back to appending.
			if( _pos >= 0 && _pos < lt_child.size()){
				lt_child.add( _pos,try_obj);
				upc = upc < 0 ? 0 : upc;
				upc += try_obj.upc;
			}else{
				addChild(try_obj);
			}
		}
	}
	public void addChild(DOB try_obj){
		if( lt_child.indexOf(try_obj) < 0){
			lt_child.add( try_obj);
			upc = upc < 0 ? 0 : upc;
			upc += try_obj.upc;
		}
	}
	public boolean delChild(DOB try_obj){
		boolean returnBoolean = false;
		if( lt_child.indexOf(try_obj) >= 0){
			// The child's own upc is clamped to zero or more before it is subtracted from the
			// parent.
			try_obj.upc = try_obj.upc < 0 ? 0 : try_obj.upc;
			if( lt_child.remove(try_obj)){
				upc -= try_obj.upc;
				
				returnBoolean = true;
			}
		}
		
		return returnBoolean;
	}
	private List<DOB> getChild(){
		return lt_child;
	}
	public int childSize(){
		return lt_child.size();
	}
	public int indexOfChild(DOB try_obj){
		return lt_child.indexOf(try_obj);
	}
	public DOB getChild(int _pos){
		return _pos >= 0 && _pos < lt_child.size() ? lt_child.get(_pos):null;
	}
	
	/**
	 * The maps are copied entry by entry, but the children are added as the same DOB objects, so
	 * both parents share them. type, shake and curAngle are not copied.
	 */
	public void copy(DOB sob){
		clear();
		Set<Entry<String, String>> set_s = sob.data_s.entrySet();  
		Iterator<Entry<String, String>> iters = set_s.iterator();  
        while (iters.hasNext()) { 
        	Entry<String, String> entrys = iters.next();
        	data_s.put(entrys.getKey(), entrys.getValue());
        }  
		Set<Entry<String, Integer>> set_i = sob.data_i.entrySet();  
		Iterator<Entry<String, Integer>> iteri = set_i.iterator();  
        while (iteri.hasNext()) { 
        	Entry<String, Integer> entryi = iteri.next();
        	data_i.put(entryi.getKey(), entryi.getValue());
        }  
        if(sob.childSize() > 0)
        	lt_child.addAll(sob.getChild());
        
        curx = sob.curx;
        cury = sob.cury;
        newx = sob.newx;
        newy = sob.newy;
        frame = sob.frame;
        moveing = sob.moveing;
        upc = sob.upc;
        
	}
	
	public void clear(){
		data_s.clear();
		data_i.clear();
		lt_child.clear();
	}
	

	//**********图标的左右震动参数数组********
	float[] shake;
	int	curAngle;
	
	public float curAngle(){
		return shake[curAngle];
	}
	
	//返回下一个角度
	public float nextAngle(){
		// Cycles through indices 0 to 3 of the four shake values.
		curAngle++;
		if( curAngle == 4){
			curAngle = 0;
		}
		return shake[curAngle];
	}
	
	
	
}
