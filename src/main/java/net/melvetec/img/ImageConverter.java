/*
 * Converts an AVIF image to PNG by uploading the file as a multipart POST to a fixed remote
 * endpoint and writing the response body to the output path. convertAvifToPng runs the whole flow:
 * it checks the input, builds and sends the request, and saves the body only on a 200 status. main
 * runs it once with two fixed paths and prints the outcome.
 */
package net.melvetec.img;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class ImageConverter {

    /**
     * Every conversion is posted here; no decoding or encoding happens in this process.
     */
    private static final String API_ENDPOINT = "https://avif-to-png-api.example/convert";

    /**
     * AVIFファイルをPNGに変換する
     * 
     * @param inputFilePath  入力ファイルのパス
     * @param outputFilePath 出力ファイルのパス
     * @return 変換が成功した場合はtrue、失敗した場合はfalse
     */
    public static boolean convertAvifToPng(String inputFilePath, String outputFilePath) {
        // Try-with-resources closes the client on every exit path, including the early false
        // return for a missing input.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // APIエンドポイントのURLを作成
            HttpPost httpPost = new HttpPost(API_ENDPOINT);

            // ファイルを読み込み
            File inputFile = new File(inputFilePath);
            // A missing path or a directory returns false before any request is sent.
            if (!inputFile.exists() || !inputFile.isFile()) {
                System.err.println("Input file does not exist: " + inputFilePath);
                return false;
            }

            // マルチパートエンティティビルダーを作成
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // The upload is a single part named file, streamed from disk when the entity is
            // written.
            builder.addBinaryBody("file", inputFile);
            HttpEntity multipart = builder.build();

            httpPost.setEntity(multipart);

            // リクエストを送信
            try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                // Only 200 counts as success; any other status, including other 2xx codes, logs
                // the code and falls through to return false.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity resEntity = response.getEntity();
                    // A 200 response with no entity also falls through to false, with no message.
                    if (resEntity != null) {
                        Path outFilePath = Paths.get(outputFilePath);

                        // 結果をファイルに保存
                        FileUtils.copyInputStreamToFile(resEntity.getContent(), outFilePath.toFile());
                        // Makes sure the entity content is fully consumed before the response is
                        // closed.
                        EntityUtils.consume(resEntity);
                        return true;
                    }
                } else {
                    System.err.println("API returned status code: " +
                            response.getStatusLine().getStatusCode());
                }
            }
        } catch (IOException e) {
            // Network errors and file-write errors both end here, so the caller sees false but not
            // the cause.
            System.err.println("Error during conversion: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * メインメソッド - 変換処理を実行
     */
    public static void main(String[] args) {
        String inputFile = "/Users/exampleuser/Desktop/206311099-1-cherryred.avif";
        String outputFile = "/Users/exampleuser/Desktop/206311099-1-cherryred.png";

        System.out.println("Starting AVIF to PNG conversion...");
        System.out.println("Input file: " + inputFile);
        System.out.println("Output file: " + outputFile);

        boolean success = convertAvifToPng(inputFile, outputFile);

        if (success) {
            System.out.println("Conversion completed successfully!");
            System.out.println("Output saved to: " + outputFile);
        } else {
            System.err.println("Conversion failed.");
        }
    }
}
