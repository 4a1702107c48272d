package regex.com;

public class Regex {

	/**
	 * ブランドの検索キー: 「(カナ)」を除いた英字名を小文字にする。「!」は残す。
	 * 例: "ASOS(エイソス)" → "asos"
	 */
	public static String toBrandName(String brand) {
		return brand.split("[(（]")[0].trim().toLowerCase();
	}
}
