/*
 * Cleans and rewrites product listing titles so they fit a 60-byte limit when encoded as
 * Shift_JIS. An instance holds one title: setName stores a sanitized string, and filter or remove
 * then rewrite that stored value in place, so setName has to run before either of them. The static
 * helpers work on strings passed to them, and several are chained. They add a phrase before a
 * keyword, strip listed words, or shorten a title step by step until its Shift_JIS byte count is
 * 60 or less.
 */
package com.almevan.item;

import com.almevan.newDisplayTool.User;

import java.util.ArrayList;

import org.apache.commons.codec.binary.StringUtils;

public class Title {
	
	/**
	 * Null until setName runs; filter and remove both read it and then overwrite it.
	 */
	private String name;
	
	public Title(){
		this.name=null;
	}
	
	public static void main(String[] args) {

		Title title=new Title();		
		title.setName("<a>");
	    System.out.println(title.getName());
	
	}
	
	/**********
	 
	 APIフィルター
	 
	 ***********/
	public void filter() {
		
     
		
		String title=this.name;
		
		String source=title;
	
		 
		// The prefix is added before the length is measured, so the six prefix characters count
		// toward the tiers below; for example, a 19-character name gives 25 and lands in the first
		// tier.
		title="最安値保証★"+title;
		
		
		String cleng=title;
		int length=0;
		
		// 1 ------------------------------------------------------------

		length = title.length();
		
		// In the shortest tier every keyword found gets the same phrase inserted before its first
		// occurrence, and each call sees the title as changed by the calls before it. In the
		// middle tiers only the first keyword gets a shorter phrase, and titles of 32 characters
		// or more get none.
		if (length < 26 ) {
           
			title=addTmplateWord(title,"ASOS","今期大人気");
			title=addTmplateWord(title,"Lovebullets","今期大人気");
			title=addTmplateWord(title,"FarahVintage","今期大人気");
			title=addTmplateWord(title,"ReclaimedVintage","今期大人気");
			title=addTmplateWord(title,"Simon Carter","今期大人気");
			title=addTmplateWord(title,"Religion","今期大人気");
			title=addTmplateWord(title,"Seven London","今期大人気");
			title=addTmplateWord(title,"Hype","今期大人気");
			
			title=addTmplateWord(title,"The Ragged Priest","今期大人気");
			title=addTmplateWord(title,"Jack&Jones","今期大人気");
			title=addTmplateWord(title,"RiverIsland","今期大人気");
			title=addTmplateWord(title,"Beck&Hersey","今期大人気");
			title=addTmplateWord(title,"Bellfield","今期大人気");
			title=addTmplateWord(title,"Brave Soul","今期大人気");
			title=addTmplateWord(title,"Crooks & Castles","今期大人気");
			title=addTmplateWord(title,"Spiral","今期大人気");
			
		} else  if (length < 29 ) {

			int in = title.indexOf("ASOS");
			if (in > -1) { 
				title=addBefore(title,"ASOS","今話題の");	
			}
			
		} else if (length < 30) {
			
			int inasos = title.indexOf("ASOS");
			if (inasos > -1) {
				title=addBefore(title,"ASOS","大人気");
			}
			
		} else if (length<32) {
                
			int in = title.indexOf("ASOS");
			if (in > -1) {
				title=addBefore(title,"ASOS","人気");  
			}
		}
			
		
		int leng2=0;	
				
		// In Shift_JIS most full-width Japanese characters take two bytes and ASCII takes one, so
		// 60 bytes holds about 30 Japanese characters.
		leng2=StringUtils.getBytesUnchecked(title, "Shift_JIS").length;
		
		// There are three shortening steps, and each one runs only if the title is still over 60
		// bytes. For example, 32 full-width characters make 64 bytes; the first step removes two
		// characters, giving 60, so the later steps are skipped.
		if ( leng2 > 60) {
			title = title.replaceAll("最安値保証","最安値");
		}
		
		leng2=StringUtils.getBytesUnchecked(title, "Shift_JIS").length;
		
		if ( leng2 > 60) {
			// This removes every star in the title, including any in the original name.
			title = title.replaceAll("★","");
		}
		
		leng2=StringUtils.getBytesUnchecked(title, "Shift_JIS").length;
		if ( leng2 > 60) {
			// The byte count logged below was measured before this removal.
			title= title.replaceAll("最安値","");
		}
		
		
		
		System.out.println("B:"+length+":"+source);
		System.out.println("A:"+leng2+":"+title);
		System.out.println("");
		
		 this.name=title;
		
	}
	
	/**********
	  
	 KEYWORD削除
	 
	 ***********/
	public void remove() {
		
			
			// Longer phrases are removed before their fragments. If a short fragment went first,
			// pieces of the longer phrase would be left that no later pattern matches.
			String title=this.name;
			
			title=title.replaceAll("日本未入荷/関税込","");	
			title=title.replaceAll("☆関税送料込☆","");
			title=title.replaceAll("関税送料込み","");
			title=title.replaceAll("関税送料込","");
			title=title.replaceAll("関送料込み","");
			title=title.replaceAll("関送料込","");
			title=title.replaceAll("関送込み","");
			title=title.replaceAll("関送込","");
		
			title=title.replaceAll("国内送料込み","");
			title=title.replaceAll("国内送料込","");
			title=title.replaceAll("日本未入荷","");
			title=title.replaceAll("【話題沸騰】","");
			title=title.replaceAll("国内発送","");
			title=title.replaceAll("日本未入","");
			title=title.replaceAll("着こなし","");
			title=title.replaceAll("未入荷","");
			title=title.replaceAll("送料込み","");
			title=title.replaceAll("送料込","");
			title=title.replaceAll("再入荷","");
			title=title.replaceAll("セール","");
			title=title.replaceAll("なのに","");
			title=title.replaceAll("関税込み","");
			title=title.replaceAll("関税込","");
			title=title.replaceAll("間税込","");
			title=title.replaceAll("嬉しい","");
			title=title.replaceAll("SALE","");
			title=title.replaceAll("UK発","");
			title=title.replaceAll("大人気","");
			title=title.replaceAll("Sale","");
			title=title.replaceAll("関税","");
			title=title.replaceAll("国内","");
			title=title.replaceAll("残り","");
			title=title.replaceAll("僅か","");
			title=title.replaceAll("安い","");
			title=title.replaceAll("人気","");
			title=title.replaceAll("あり","");
			title=title.replaceAll("在庫","");
			title=title.replaceAll("返金","");
			title=title.replaceAll("即納","");
			title=title.replaceAll("送料","");
			title=title.replaceAll("無料","");
			title=title.replaceAll("発送","");
			title=title.replaceAll("込み","");
			title=title.replaceAll("送込","");
			title=title.replaceAll("安心","");
			title=title.replaceAll("無/","");
						
			// replaceAll takes a regex, so parentheses, brackets, angle brackets and the asterisk
			// are escaped.
			title=title.replaceAll("画像1上\\)","");
			title=title.replaceAll("画像1右\\)","");
			title=title.replaceAll("画像1下\\)","");
			title=title.replaceAll("画像1左\\)","");
			title=title.replaceAll("画像1","");
			title=title.replaceAll("画像","");
			
			
			// Single characters are stripped wherever they appear, even inside words that the
			// earlier phrases did not match.
			title=title.replaceAll("少","");
			title=title.replaceAll("上","");
			title=title.replaceAll("右","");
			title=title.replaceAll("下","");
			title=title.replaceAll("左","");
			title=title.replaceAll("無","");
			title=title.replaceAll("無","");
			title=title.replaceAll("無","");
			title=title.replaceAll("関","");
			title=title.replaceAll("税","");
			title=title.replaceAll("送","");
			title=title.replaceAll("込","");
			title=title.replaceAll("料","");
			
			title=title.replaceAll("☆/","☆");
			title=title.replaceAll("★/","★");
			
			title=title.replaceAll("UK","");
			title=title.replaceAll("LA","");
			
			
			title=title.replaceAll("\\*","");
			title=title.replaceAll("☆ ","☆");
			title=title.replaceAll("★ ","★");
			title=title.replaceAll("☆","");
			title=title.replaceAll("♪","");
			
			// The middle dot becomes an ASCII space rather than being deleted, while full-width
			// spaces on the next line are removed.
			title=title.replaceAll("・"," ");
			title=title.replaceAll("　","");
			title=title.replaceAll("!","");
			title=title.replaceAll("！","");
			title=title.replaceAll("♡","");
			title=title.replaceAll("♥","");
			title=title.replaceAll("＊","");
			title=title.replaceAll("★","");
			title=title.replaceAll("〓","");
			title=title.replaceAll("■","");
			title=title.replaceAll("【","");
			title=title.replaceAll("】","");
			title=title.replaceAll("\\]","");
			title=title.replaceAll("\\>","");
			title=title.replaceAll("\\<","");
			title=title.replaceAll("\\[","");
			title=title.replaceAll("『","");
			title=title.replaceAll("』","");
			
			title=title.replaceAll("、","");
			
		
			this.name=title;
	}
	
	
	
	/**
	 * The stripping is done in one pass and only when the title is over 60 bytes; the result is
	 * not measured again, so it can still be longer than 60.
	 */
	public static String makeUnder60(String title) {
		
        ArrayList<String> words=new ArrayList<String>();
		
		words.add("★");
		words.add("☆");
		// removeLoop uses literal replace, so this entry is a plain "*", not one escaped for a regex
		// star.
		words.add("*");
		words.add("");
		words.add("");
		words.add("");
		words.add("");
		words.add("");
		
		int length=0;
		length=StringUtils.getBytesUnchecked(title,"Shift_JIS").length;
		if (length > 60) {
           	title = removeLoop(title,words);
		}
		
		return title;
	}
	
	//------------------------------------------------------
	
	public static String addTmplateWord(String text,String keyword,String add) {
		
         int in = text.indexOf(keyword);
		
			
			if (in > -1) {
				
				
				text = addBefore(text,keyword,add);
				
				
			}
		
		
		return text;
	}
	
	//------------------------------------------------------
	public static String removeLoop(String title,ArrayList<String> words) {
		
		// remove keywords
		int length=0;
		
		
		
		for (int i=0;i<words.size();i++) {
			
			title=title.replace(words.get(i),"");
			
			
		}
		
		
		return title;
	}
	
	//------------------------------------------------------
	public static String addBefore(String text,String point,String insert) {
		
		
			
			String front=null;
			String back=null;
			int inaso=text.indexOf(point);
			
			
			if (inaso > -1) {
				
				front=text.substring(0,inaso);
				back=text.substring(inaso,text.length());
				
				text=front+insert+back;
				
			}
			
			
		
		
		return text;
	}
	
	
	
	//------------------------------------------------------
	public static String makeItShort(String title,String from,String to) {
	
	int leng2=0;	

	try {	
		// make it short
		
		leng2=StringUtils.getBytesUnchecked(title, "Shift_JIS").length;
		
		if ( leng2 > 60) {
			title = title.replaceAll(from,to);
		}
		
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return title;
	
	
	}
	//------------------------------------------------------
	public static String removeLastWords(String title) {
		
		
		int leng2=0;	

		try {	
			
		
		leng2=StringUtils.getBytesUnchecked(title, "Shift_JIS").length;
		
		if ( leng2 > 60) {
			
			System.out.println("Title length "+leng2);
			
			int last=title.lastIndexOf(" ");
			// With no space, the last char is cut instead, and the call repeats until 60 bytes or less.
			if (last == -1) {
				last = title.length() - 1;
			}
			title=title.substring(0,last);
	
			}	
		
			int leng3=StringUtils.getBytesUnchecked(title, "Shift_JIS").length;
		
			// calling loop
			
			if (leng3 > 60 ) {
				title=removeLastWords(title);	
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("removeLastWords()"+title);
		
		return title;
	
		
	}
	
	
	//------------------------------------------------------
	public static String removeSameWord(String text,String word) {
		
		
		
		// The search starts at index 2, so a match at index 0 or 1 is not the one kept. The first
		// match found from there stays, and every later one is removed. For example, text "xxAyA"
		// with word "A" gives head "xxA", body "yA", and the result "xxAy".
		int first=text.indexOf(word,2);
		
		String head=null;
		String body=null;
		String back=null;
		
		if ( first > -1 ) {

	    	head=text.substring(0,first+word.length());
			body=text.substring(first+word.length(),text.length());
			
			// word is used as a regex here.
			body=body.replaceAll(word,"");
			
			text=head+body;
			
		} 
		
		return text;
		
	}
	
	//------------------------------------------------------
	public static String convertToAsosTitle(String title) {
		
		String source=title;
		
		int asos=title.indexOf("ASOS");
		if (asos > -1 ) {
			// Every occurrence of the keyword is removed first, so it appears only once, in the
			// header.
			title = title.replaceAll("ASOS", "");
		}
		title="最安値★ASOSセレクト★"+title;
		
		// Removing "最安値" here also removes it from the name itself, not just from the header.
		title=makeItShort(title,"最安値","");
		title=removeLastWords(title);
		
		System.out.println("B"+source);
		System.out.println("A"+title);
				
		
		return title;
		
	}
	
	
	//------------------------------------------------------
	public static String addHeaderTemplate(User user,String title) {
		
		String source=title;
		
		// Both branches prepend the same header; only the matching branch removes the keyword from
		// the name first.
		int asos=title.indexOf("ASOS");
		if ( asos > -1 ) {
			title=title.replaceAll("ASOS","");
			title="【最安値】☆ASOS☆"+title;
		} else {
			title="【最安値】☆ASOS☆"+title;
		}
		
		title=removeLastWords(title);
		
		System.out.println("B"+source);
		System.out.println("A"+title);
		
		return title;
		
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Runs after TextFilter.removeErrorText. Then "<" becomes full-width "＜", full-width "＞"
		// is dropped, and newlines are removed.
		name=TextFilter.removeErrorText(name);
		name=name.replace("<","＜");
		name=name.replace("＞","");
		name=name.replace("\n","");
		this.name=name;
	}
}
