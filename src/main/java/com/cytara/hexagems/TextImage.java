package com.cytara.hexagems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class TextImage{
	/**<pre>
	 * 문자열에 대하여 Image로 변환해준다.
	 * lineBreak 가 1 이면 viewWidth 를 넘는 문자열을 lineBreakMode 에 따라 처리한다.
	 * </pre>
	 * @param text
	 * 변환할 문자열을 입력한다.
	 * @param textSize
	 * 폰트 사이즈
	 * @param fontName
	 * 폰트 파일 이름 (사용되지 않으며 Typeface.DEFAULT 를 사용한다.)
	 * @param lineBreak
	 * 1 이면 라인 브레이크 처리를 한다.
	 * @param lineBreakMode
	 * 0, 1 : 두 줄로 나눈다.
	 * 2 : 한 줄로 앞부분만 표시한다.
	 * 3 : 한 줄로 앞에 "..." 을 붙여 표시한다.
	 * 4, 5 : 한 줄로 뒷부분을 "..." 으로 표시한다.
	 * @param viewWidth
	 * 라벨 가로 폭. 이 폭을 넘어가면 lineBreakMode 에 따라 라인을 변경한다.
	 * @param viewHeight
	 * 사용되지 않는다.
	 * @return 이미지 width, height, 이미지 버퍼를 담은 ImageInfo
	 */
	// 문자열을 받아서 Bitmap으로 만든다.
	public static ImageInfo createImage(String text, int textSize, String fontName, int lineBreak, 
    			int lineBreakMode, int viewWidth, int viewHeight )
    {
    	Rect bounds = new Rect();
    	Paint textPaint;
    	textPaint = new Paint();
    	textPaint.setTextSize(textSize);
    	textPaint.setColor(Color.WHITE);
    	textPaint.setAntiAlias(true);
    	textPaint.setTypeface(Typeface.DEFAULT);
    	Bitmap strBitmap = null;
    	
    	List<String> lineInfo = new ArrayList<String>();
    	
    	// breakText gives how many leading characters fit in viewWidth.
    	if( lineBreak == 1 ){
	        final int length = text.length();
	        final int measuredTextCount = textPaint.breakText(text, true, viewWidth, null);
	        
	        if (length > measuredTextCount) {
	        	
	        	switch( lineBreakMode ){
	        	// 여러 줄 단어 단위
	        	case 0: 
	        	case 1:
	        		{
		            // Splits by character count, not at a word boundary. The second line is not
		            // measured again, and the bitmap width is capped at viewWidth + 4.
		            lineInfo.add(text.substring(0, measuredTextCount));
		            lineInfo.add(text.substring(measuredTextCount));
	        		}
	        		break;
	        	// 한줄 앞부분 표시
	        	case 2:
	        		{
        			lineInfo.add(text.substring(0, measuredTextCount));
	        		}
	        		break;
	        	// 한줄, 앞에 "..." 표시
	        	case 3:
	        		{
        			// Keeps the tail and prepends "...". For "ABCDEFGH" with 5 fitting, the result
        			// is "...EFGH", which can be wider than viewWidth; with none fitting, "...".
        			lineInfo.add("...".concat(text.substring(Math.min(length - measuredTextCount + 1, length))));
	        		}
	        		break;
	        	// 한줄, 뒷부분을 "..." 으로 표시
	        	case 4:
	        	case 5:
	        		{
        			// For "ABCDEFGH" with 5 fitting, the result is "ABCD..."; with none fitting, "...".
        			lineInfo.add(text.substring(0, Math.max(measuredTextCount-1, 0)).concat("..."));
	        		}
	        		break;
	        	default:
	        		lineInfo.add(text);
	        		break;
	        	}
	        }
	        else
	        {
	            lineInfo.add(text);
	        }
	        
	        int strBitmapWidth = 0;
	        int strBitmapHeight = 0;
	        int strHeight = 0;
	        int strWidth = 0;    
	        
	        for (String str : lineInfo) {
	        	textPaint.getTextBounds(str, 0, str.length(), bounds);
	        	strHeight = bounds.height();	        	
	        	// Each line uses its own measured height plus 4 px of spacing, so lines with
	        	// different glyphs differ in height.
	        	strBitmapHeight += strHeight + 4;
	        	
	        	strWidth = bounds.width();
	            if (strWidth > strBitmapWidth) {
	            	strBitmapWidth = strWidth;
	            	if( strBitmapWidth > viewWidth ) strBitmapWidth = viewWidth;
	            }
	        }
	        
	        // Bitmap으로 Text를 만든다.
	    	strBitmap = Bitmap.createBitmap(strBitmapWidth + 4, strBitmapHeight , Bitmap.Config.ARGB_8888);
    	}
    	else
    	{
    		lineInfo.add(text);
    		
    		textPaint.getTextBounds(text, 0, text.length(), bounds);
    		
    		// The height uses textSize + 4 rather than the measured bounds. Empty text still gives
    		// a bitmap 4 px wide.
    		strBitmap = Bitmap.createBitmap(bounds.width() + 4, textSize + 4 , Bitmap.Config.ARGB_8888);
    	}    	
    	
    	Canvas canvas = new Canvas(strBitmap);
    	
    	int nNextLineHeight = 0;
        for (String str : lineInfo) {
        	textPaint.getTextBounds(str, 0, str.length(), bounds);
        	canvas.drawText(str, 2, bounds.height() + nNextLineHeight, textPaint);
        	nNextLineHeight += bounds.height() + 4;
        }
    	
        // 이미지와 이미지 버퍼를 반환
    	int width = strBitmap.getWidth();
    	int height = strBitmap.getHeight();
    	
    	// Row-major with a stride of width, which is the layout ImageInfo carries.
    	int[] imageBuffer = new int[width * height];
    	strBitmap.getPixels(imageBuffer, 0, width, 0, 0, width, height);
    	
	    ImageInfo imageInfo = new ImageInfo(width, height, imageBuffer);
    	
    	return imageInfo;
    }
}
