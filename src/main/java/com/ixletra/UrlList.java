/*
 * Picks items for scanning by domain and supplies fixed test data. An instance keeps a list of
 * domains already seen, seeded with the blacklist, so selectItemEachDomain keeps only the first
 * item for each domain not yet in that list. toItems, getTestPages and getOutOfStocks are static
 * helpers that build sample inputs.
 */
package com.ixletra;

import com.almevan.newDisplayTool.Item;

import java.util.ArrayList;

public class UrlList {

    //---- チェック済みのドメイン リスト ----//
    private ArrayList<String> domains = getBlackListDomans();

    //---- 除外するドメイン一覧 ----//
    public static ArrayList<String> getBlackListDomans() {
        ArrayList<String> domains = new ArrayList<>();
        domains.add("www.endclothing.com");
        domains.add("eastbay.com");
        return domains;
    }

    public static ArrayList<Item> toItems(ArrayList<String> urls) {
        ArrayList<Item> items = new ArrayList<>();
        for (String url : urls) {
            Item item = new Item();
            // Every item gets the same id "1234"; only the buying URL differs.
            item.setItemId("1234");
            item.setBuying(url);
            items.add(item);
        }

        return items;
    }

    /**
     * Records the domain as a side effect, so a second call with the same domain returns false.
     * null is stored and matched like any other value.
     */
    public boolean isNewDomain(String domain) {
        int index = domains.indexOf(domain);
        if (index == -1) {
            domains.add(domain);
            return true;
        }

        return false;
    }

    public static String getDomain(String url) {
        if (url == null || url.split("/").length < 3) {
            return null;
        }
        String domain = url.split("/")[2].replace("www.", "");
        return domain;
    }

    // ドメインごとに１商品を抽出
    public ArrayList<Item> selectItemEachDomain(ArrayList<Item> items) {
        // Hosts are compared in stripped form, so a blacklist entry matches only when it equals
        // that form. Items whose URL yields null share one null domain, so only the first of them
        // is kept.
        ArrayList<Item> selectedItems = new ArrayList<>();
        for (Item item : items) {
            String domain = getDomain(item.getBuying());
            if (!isNewDomain(domain)) {
                continue;
            }
            selectedItems.add(item);
        }

        return selectedItems;
    }

    public static ArrayList<String> getTestPages() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("https://www.tizianafausti.com/jp_en/man-dolce-gabbana-man-dg-heart-print-cotton-t-shirt-g8nq2thu7ilhasun-44801017.html");
        urls.add("https://www.tizianafausti.com/jp_en/woman-gil-casas-woman-cornicello-embroidered-velvet-furlanes-gc205r05te000v3ne016-438603413.html");
        urls.add("https://www.selfridges.com/JP/en/cat/fendi-strass-embellished-cotton-jersey-sweatshirt_R02031011/?previewAttribute=BLACK");
        urls.add("https://grifo210.com/iit/catalog/product/view/id/118077/s/borsa-a-spalla-tb-4747366/");
        urls.add("https://grifo210.com/een/catalog/product/view/id/55582/s/fendi-roma-jumper-1482016/");
        urls.add("https://grifo210.com/een/catalog/product/view/id/123066/s/logo-hoodie-5441398/");
        urls.add("https://grifo210.com/iit/catalog/product/view/id/122290/s/borsa-a-spalla-judy-5400107/#");
        return urls;
    }

    /**
     * Returns an empty list.
     */
    public static ArrayList<String> getOutOfStocks() {
        ArrayList<String> urls = new ArrayList<>();

        return urls;
    }
}
