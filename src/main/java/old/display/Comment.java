/*
 * Builds a random text by picking one entry from each of three pattern lists and joining them,
 * picks a random title from a title list, and substitutes a nickname into a template string.
 * Callers fill the lists through the setters or the live list getters, then call setMixComment or
 * setTitle, and then read the result and the chosen indexes through the getters. Each call draws
 * fresh random choices.
 */
package old.display;

import java.util.ArrayList;
import java.util.Random;

public class Comment {

	private ArrayList<String> CommentPatternList1 = new ArrayList<>();
	private ArrayList<String> CommentPatternList2 = new ArrayList<>();
	private ArrayList<String> CommentPatternList3 = new ArrayList<>();
	private int commentNo1 = 0;
	private int commentNo2 = 0;
	private int commentNo3 = 0;
	protected String comment = null;
	protected String title = null;
	private int titleNo = 0;


	private String nicknameComment;

    private String mixComment = null;

    /**
     * This list has no setter; entries are added to the list that getCommentTitleList returns.
     */
    private ArrayList<String> commentTitleList = new ArrayList<>();

	public ArrayList<String> getCommentPatternList1() {
		return CommentPatternList1;
	}

	private void alert(ArrayList<String> commentList) {

	}

	public void setCommentPatternList1(ArrayList<String> commentPatternList1) {
		this.CommentPatternList1 = commentPatternList1;
	}

	public ArrayList<String> getCommentPatternList2() {
		return CommentPatternList2;
	}

	public void setCommentPatternList2(ArrayList<String> commentPatternList2) {
		this.CommentPatternList2 = commentPatternList2;
	}

	public ArrayList<String> getCommentPatternList3() {
		return CommentPatternList3;
	}

	public void setCommentPatternList3(ArrayList<String> commentPatternList3) {
		this.CommentPatternList3 = commentPatternList3;
	}

	public void  setNicknameComment(String Comment1,String nickname){
		System.out.println("setNicknameComment Row"+Comment1);
    	if(nickname != null) {
			// replaceAll replaces every occurrence of the placeholder word; the pattern holds no
			// regex metacharacters, so it matches literally.
			nicknameComment = Comment1.replaceAll("ニックネーム", nickname);
			System.out.println("setNicknameComment to"+nickname + ":"+nicknameComment);
		}else {
			// When no nickname is given, a fixed default word is substituted instead.
			nicknameComment = Comment1.replaceAll("ニックネーム", "ブロガー");
			System.out.println("setNicknameComment null"+ nicknameComment);
		}

	}

	public String getNicknameComment() {
		return nicknameComment;
	}

	public ArrayList<String> getCommentTitleList() {
		return commentTitleList;
	}

	public void setMixComment() {
		Random random = new Random();
		/** ランダムなコメントを生成する */
		mixComment =  null;
		int  ran = 0;
		//まずはコメントを選択
		if(CommentPatternList1.isEmpty()) {
			System.out.println("please do setCommentPatternList before setMixComment");
		} else {
			// Only list 1 is checked for emptiness, so lists 2 and 3 must not be empty, because
			// nextInt throws IllegalArgumentException for a zero bound. Example: list sizes of 3,
			// 2 and 4 give 24 possible results.
			setCommentNo1(random.nextInt(CommentPatternList1.size()));
			mixComment =CommentPatternList1.get(getCommentNo1());
			//第二のコメントを選択
			setCommentNo2(random.nextInt(CommentPatternList2.size()));
			mixComment = mixComment + CommentPatternList2.get(getCommentNo2());
			//第三のコメントを選択
			setCommentNo3(random.nextInt(CommentPatternList3.size()));
			mixComment =mixComment + CommentPatternList3.get(getCommentNo3());
		}
	}

	public String getMixComment() {
		return mixComment;
	}

	public int getCommentNo1() {
		return commentNo1;
	}

	private void setCommentNo1(int commentNo1) {
		this.commentNo1 = commentNo1;
	}

	public int getCommentNo2() {
		return commentNo2;
	}

	private void setCommentNo2(int commentNo2) {
		this.commentNo2 = commentNo2;
	}

	public int getCommentNo3() {
		return commentNo3;
	}

	private void setCommentNo3(int commentNo3) {
		this.commentNo3 = commentNo3;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle() {
		Random random = new Random();
		/** ランダムなタイトルを選択する */
		title =  null;
		int  ran = 0;
		//まずはタイトルを選択
		if(commentTitleList.isEmpty()) {
			System.out.println("please do setCommentPatternList before setTitle");
		} else {
			// titleNo keeps the last drawn index; after a call on an empty list it still holds the
			// earlier value while title is null.
			titleNo = random.nextInt(commentTitleList.size());
			title =commentTitleList.get(titleNo);
		}
		this.title = title;
	}

	public int getTitleNo() {
		return titleNo;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
