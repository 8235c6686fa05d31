package com.lantatix.launcher.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lantatix.launcher.LauncherAt;

import hz.dodo.DEdit;
import hz.dodo.FileUtil;
import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;
import hz.dodo.SDCard;

import java.util.List;

public class VLabel extends RelativeLayout implements DEdit.Callback{
	LauncherAt at;
	ImgMng im;
	FileUtil fileUtil;
	
	RectF rectf;
	Rect rect;
	int tth,r;
	float sill;
	int fw,fh;
	
	int dialogbth,dialogmdh,ltotalh;
	int dialogw,dialogtth;
	
	float tlx,tly,movedx,movedy;//上一次触摸的位置
	float tdx,tdy,tux,tuy,tmx,tmy;//触摸的位置
	
	DEdit editName,editUrl; //书签标题 网址
	
	/**
	 * With -2, only the name hint differs, and on confirm neither the edit branch nor the append
	 * branch of onTouchEvent runs.
	 */
	int replaceIndex;//-1: 添加  >=0:修改
	int divideDistance;
	int selIndex; //记录选择的按钮1：left 2：right
	int r_16,cen_w,dy,margin,padding;
	String content;
	ShapeDrawable sdLeft,sdRight;
	
	String ename,eurl,saveContent,dataPath;
	List<String[]> labelInfos;
	boolean bWebPageAdd = false; //是否来自网页标记
	
	public VLabel(Context context) {
		super(context);
	}
	public VLabel(Context context,int w,int h,String[] pageLabel,int replaceIndex) {
		super(context);
		setWillNotDraw(false);
		at = (LauncherAt) context;
		fileUtil = new FileUtil();
		im = ImgMng.getInstance(at);
		fh = h;
		fw = w;
		this.replaceIndex = replaceIndex;
		rect = new Rect();
		rectf = new RectF();
		tth = h/12;
		margin = w/36;
		padding = h/120;
		sill = 30;
		r = w*8/720;
		ltotalh = w*450/720;
		dialogbth = dialogtth = h*92/1230;
		dialogmdh = h*292/1230;
		dialogw = w*610/720;
		r_16 = w*16/720;
		cen_w = w/2;
		// Replaces the width-based value above with the full dialog height: title bar plus middle
		// area plus button bar, e.g. h=1230 gives 92+292+92=476.
		ltotalh = dialogtth + dialogbth + dialogmdh;
		
		editName = new DEdit(context,this, 6, w,tth);
		editUrl = new DEdit(context,this, 6, w,tth);
		if(replaceIndex == -2){
			editName.setHint("请输入名称");
		}else{
			editName.setHint("请输入书签名称");
		}
		
		editUrl.setHint("请输入网址");
		// A two-element {title, url} array prefills both fields. It also makes the confirm path
		// read the list from the file and skip the list refresh used for plain adds.
		if(pageLabel != null && pageLabel.length == 2){
			bWebPageAdd= true;
			editName.setText(pageLabel[0]);
			editUrl.setText(pageLabel[1]);
			editName.setSelectAllOnFocus(true);
			editUrl.setSelectAllOnFocus(true);
		}
		// These sizes are only the initial params; onLayout sets the real bounds of both inputs.
		this.addView(editName,new RelativeLayout.LayoutParams(w-margin*4, w*40/720*2));
		this.addView(editUrl,new RelativeLayout.LayoutParams(w-margin*4, w*40/720*2));

		// RoundRectShape takes radius pairs in the order top-left, top-right, bottom-right,
		// bottom-left. The left highlight therefore rounds only its bottom-left corner and the
		// right one only its bottom-right, matching the panel's lower corners.
		sdLeft = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, 0, 0, r_16, r_16}, null, null));
		sdRight = new ShapeDrawable(new RoundRectShape(new float[] { 0, 0, 0, 0, r_16, r_16, 0, 0}, null, null));
		
		String dataRootPath =  SDCard.getSDCardRootPath(at)+"/.dodo/browser/";
		dataPath = dataRootPath+"cache/"+".label";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		canvas.drawColor(Color.TRANSPARENT);
		try{
			//画白色背景
			at.bDataMng.paint.setColor(0xffffffff);
			rectf.set(cen_w-dialogw/2, 0, cen_w+dialogw/2,ltotalh);
			canvas.drawRoundRect(rectf,r_16,r_16,at.bDataMng.paint);
			
			//画分割线
			at.bDataMng.paint.setColor(0xffc8c8c8);
			canvas.drawLine(cen_w-dialogw/2, dialogtth, cen_w+dialogw/2, dialogtth,at.bDataMng.paint);
			canvas.drawLine(cen_w-dialogw/2, dialogtth+dialogmdh, cen_w+dialogw/2, dialogtth+dialogmdh,at.bDataMng.paint);
			// Vertical line that splits the button bar into confirm and cancel halves.
			canvas.drawLine(cen_w, dialogtth+dialogmdh, cen_w, ltotalh, at.bDataMng.paint);
			
			//写标题
			at.bDataMng.paint.setColor(0xff000000);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);
			canvas.drawText("添加到书签", cen_w-at.bDataMng.paint.measureText("添加到书签")/2.0f, dialogtth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
			
			at.bDataMng.paint.setColor(0xff323232);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_4);
			canvas.drawText("书签标题", fw/8+margin,fw*120/720+PaintUtil.fontHH_4 , at.bDataMng.paint);
			canvas.drawText("网址", fw/8+margin, fw*240/720+PaintUtil.fontHH_4, at.bDataMng.paint);
						
			//画选择条
			if(selIndex == 1){
				sdLeft.setBounds(cen_w-dialogw/2, ltotalh-dialogbth, cen_w, ltotalh);
				sdLeft.getPaint().setColor(0xffc8c8c8);
				sdLeft.draw(canvas);
			}else if(selIndex == 2){
				sdRight.setBounds(cen_w, ltotalh-dialogbth, cen_w+dialogw/2, ltotalh);
				sdRight.getPaint().setColor(0xffc8c8c8);
				sdRight.draw(canvas);
			}
			
			at.bDataMng.paint.setColor(0xff1a70ea);
			at.bDataMng.paint.setTextSize(PaintUtil.fontS_3);at.bDataMng.paint.setFakeBoldText(true);
			canvas.drawText("确定", cen_w-dialogw/4-at.bDataMng.paint.measureText("确定")/2.0f, ltotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);at.bDataMng.paint.setFakeBoldText(false);
			canvas.drawText("取消", cen_w+dialogw/4-at.bDataMng.paint.measureText("取消")/2.0f, ltotalh-dialogbth/2+PaintUtil.fontHH_3, at.bDataMng.paint);
		}catch(Exception e){
			e.toString();
			BrowserUtil.writeLog(at, "Labeliew_onCreate():"+e.toString(), at.bDataMng.isDebug);
		}
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tlx = tdx = event.getX();
				tly = tdy = event.getY();
				movedx = movedy= 0;
				// The hit test uses fixed fractions of the width. For fw=720 the bar is the last
				// 92px above ltotalh, confirm spans x 120..300 and cancel spans x 420..600.
				if((tdy > ltotalh-fw*92/720 && tdy <ltotalh)){
					if((tdx > fw/6 && tdx <fw*5/12)){
						selIndex= 1;//确定按钮
					}else if((tdx > fw*7/12 && tdx <fw*5/6)){
						selIndex= 2;//取消按钮
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				tmx = event.getX();
				tmy = event.getY();
				// Adds up absolute step lengths rather than net displacement, so moving back and
				// forth still counts toward sill.
				movedx += Math.abs(tmx - tlx);
				movedy += Math.abs(tmy - tly);
				tlx = tmx;
				tly = tmy;
				break;
			case MotionEvent.ACTION_UP:
				selIndex = -1;
				tux = event.getX();
				tuy = event.getY();
				// Total movement over 30px on either axis turns the gesture into a drag, and no
				// button action runs.
				if(movedx > sill || movedy > sill){
					invalidate();
					return true;
				}
				
				if((tuy > ltotalh-fw*92/720 && tuy <ltotalh)){
					if((tux > fw/6 && tux <fw*5/12)){
						ename = editName.getText().toString();
						eurl  = editUrl.getText().toString();
						if(ename ==null || "".equals(ename.trim())){
							at.showTip("书签标题不能为空");
							invalidate();
							return true;
						}
						if(eurl ==null||"".endsWith(eurl.trim())){
							at.showTip("网址不能为空");
							invalidate();
							return true;
						}
						
						if(!eurl.startsWith("http://") && !eurl.startsWith("https://")){
							eurl = "http://"+eurl;
						}
						
						if(bWebPageAdd){
							String dataRootPath =  SDCard.getSDCardRootPath(at)+"/.dodo/browser/";
							String labelPath = dataRootPath+"cache/"+".label";
							labelInfos = BrowserUtil.readHistory(labelPath);
						}else{
							labelInfos = at.bDataMng.hosView.labelInfos;
						}
						if(labelInfos != null && labelInfos.size() > 0)//网址查重
							for(int i = 0;i < labelInfos.size();i++){
								// The entry being edited is skipped, so saving an edit with an
								// unchanged URL is not reported as a duplicate.
								if(eurl.equals(labelInfos.get(i)[1]) && i != replaceIndex){
									at.showTip("网址输入重复");
									invalidate();
									return true;
								}
							}
						
						String myUrl;
						try{
							myUrl = eurl.substring(eurl.indexOf("://")+3,eurl.indexOf("/",eurl.indexOf("://")+3));
						}catch(Exception e){
							// no path part after the host
							myUrl = eurl.substring(eurl.indexOf("://")+3);
						}
						saveContent = ename+"\n"+eurl+"\n"+System.currentTimeMillis()+"\n"+myUrl+"\n";
						if(replaceIndex >= 0){
							//写入本地缓存
							String[]myStrLineL = {ename,eurl,System.currentTimeMillis()+"",myUrl};
							// Replaces the entry in place in the list read above (the host view's
							// own list when not from a web page). The whole file is then rebuilt
							// from that list in the same four-line format.
							labelInfos.set(replaceIndex,myStrLineL);
							StringBuilder sb = new StringBuilder();
							for(int i = 0;i < labelInfos.size();i++){
								sb.append(labelInfos.get(i)[0]).append("\n").append(labelInfos.get(i)[1]).append("\n").append(labelInfos.get(i)[2]).append("\n").append(labelInfos.get(i)[3]).append("\n");
							}
							fileUtil.write(sb.toString(), dataPath);
							at.showTip("书签修改成功");
						}else if(replaceIndex == -1){
							// Appends only the new record, so existing file content is kept.
							fileUtil.writeAppend(saveContent, dataPath);
							at.showTip("书签添加成功");
						}
						if(!bWebPageAdd)
							at.bDataMng.hosView.update();

						if(replaceIndex >= 0){
							at.bDataMng.hosView.update();
						}
						// The dialog closes after any confirm that passes validation, whether or
						// not a write branch ran.
						at.bDataMng.web.labelDialog.dismiss();
					}else if((tux > fw*7/12 && tux <fw*5/6)){
						at.bDataMng.web.labelDialog.dismiss();
					}
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			BrowserUtil.writeLog(at, "Labeliew_onTouchEvent():"+e.toString(), at.bDataMng.isDebug);
		}
		// Every event ends with a redraw and is consumed, including events that fall outside both
		// buttons.
		invalidate();
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout uses the measured size, which replaces the w and h passed to the constructor.
		fh = this.getHeight();
		fw = this.getWidth();
		
		if(editName != null){
			// Each input is centered vertically at fw*175/720 or fw*295/720 and is 80/720 of the
			// width tall. For fw=720 the name box spans y 135..215 and the URL box spans y
			// 255..335.
			editName.layout(fw/8+margin,fw*175/720-fw*40/720, fw*7/8-margin,fw*175/720+fw*40/720);
		}
		if(editUrl != null){
			editUrl.layout(fw/8+margin,fw*295/720-fw*40/720, fw*7/8-margin,fw*295/720+fw*40/720);
		}
	}
	@Override
	public void onEditorAction() {
		// The editor action hides the keyboard for both fields, whichever one fired it.
		editName.dismissInput();
		editUrl.dismissInput();
	}
	@Override
	public void onTouchBtn(boolean touchAction, boolean focus) {}

}
