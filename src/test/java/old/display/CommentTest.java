/*
 * Checks how Comment builds its text. The mixed comment stays null while the pattern lists are
 * unset; once they are set, it joins one entry from each list, at the indices getCommentNo1 and
 * getCommentNo3 report. The title comes from the title list, and a null nickname falls back to
 * ブロガー.
 */
package old.display;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** コメントの組み合わせ */
class CommentTest {

	@Test
	void mixesOneEntryOfEachList() {
		Comment comment = new Comment();
		comment.setMixComment();
		assertNull(comment.getMixComment());

		comment.setCommentPatternList1(new ArrayList<>(List.of("A1", "A2")));
		comment.setCommentPatternList2(new ArrayList<>(List.of("B1")));
		comment.setCommentPatternList3(new ArrayList<>(List.of("C1", "C2", "C3")));
		comment.setMixComment();
		assertEquals("A" + (comment.getCommentNo1() + 1) + "B1C" + (comment.getCommentNo3() + 1), comment.getMixComment());

		comment.getCommentTitleList().add("T");
		comment.setTitle();
		assertEquals("T", comment.getTitle());

		comment.setNicknameComment("ニックネームさんへ", null);
		assertEquals("ブロガーさんへ", comment.getNicknameComment());
		comment.setNicknameComment("ニックネームさんへ", "Mika");
		assertEquals("Mikaさんへ", comment.getNicknameComment());
	}
}
