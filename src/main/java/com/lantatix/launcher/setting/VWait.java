/*
 * Draws a white rounded card at the top of the view, with an icon centred at one third of the card
 * height and a centred message at two thirds. A flag of 1 selects the sending icon, and any other
 * value selects the success icon.
 */
package com.lantatix.launcher.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.lantatix.launcher.DR;
import com.lantatix.launcher.R;

import hz.dodo.ImgMng;
import hz.dodo.PaintUtil;

public class VWait extends View {
	int fw, fh, totalw, totalh;
	int r_16;
	RectF rectf;
	Paint paint;
	Bitmap bm;
	String content;
	int flag;
	ImgMng im;
	
	public VWait( Context context ){
		super( context );
	}
	public VWait( Context context, int dwWidth, int dwHeight, String s,int f ){
		super( context );
		fh = dwHeight;
		fw = dwWidth;
		content = s;
		flag = f;
		
		im = ImgMng.getInstance( context );
		paint = new Paint(); 
		paint.setAntiAlias(true);
		paint.setSubpixelText( true );
		paint.setDither( true );
		rectf = new RectF();
		// The card size scales from a 720×1200 reference: fw 720 gives width 610 and corner radius
		// 16, and fh 1200 gives height 377.
		totalh = fh*377/1200;
		totalw = fw*610/720;
		r_16 = fw*16/720;
		if( f == 1 )
			bm = im.getBmId( R.drawable.sending );
		else
			bm = im.getBmId( R.drawable.send_success );
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(PaintUtil.pfd);
		// Fully transparent, so only the card covers whatever lies behind this view.
		canvas.drawColor( 0x00000000 );
		paint.setColor( 0xFFFFFFFF );
		rectf.set( fw/2-totalw/2,0,fw/2+totalw/2,totalh );
		canvas.drawRoundRect(rectf, r_16, r_16, paint);
		canvas.drawBitmap( bm, fw/2-bm.getWidth()/2, totalh/3-bm.getHeight()/2,paint );
		paint.setColor( DR.clr_text_gray );
		paint.setTextSize(PaintUtil.fontS_3);
		canvas.drawText(content, fw/2-paint.measureText(content)/2, totalh*2/3+PaintUtil.fontHH_3,paint);
	}

}
