package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Fetches one ad: the response body is the image and the header ClickUrl its target.
 */
public final class AdFetcher
{
    /**
     * Returns a Vector of the image and the click URL, or null when the request or the image
     * fails.
     */
    public static Vector fetchAd(String url)
    {
        HttpConnection hc = null;
        InputStream is = null;
        try
        {
            hc = (HttpConnection) Connector.open(url);
            hc.setRequestMethod(HttpConnection.GET);
            // Any status but 200, a redirect included, returns null without reading the body.
            if(hc.getResponseCode() != HttpConnection.HTTP_OK)
                return null;
            is = hc.openInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            int ch;
            // Reads one byte at a time to end of stream, so the whole body is buffered before the
            // image is decoded.
            while((ch = is.read()) != -1)
                data.write(ch);
            byte[] bytes = data.toByteArray();
            Vector ad = new Vector();
            ad.addElement(Image.createImage(bytes, 0, bytes.length));
            // Null when the response has no ClickUrl header; the Vector still holds that null.
            ad.addElement(hc.getHeaderField("ClickUrl"));
            return ad;
        }
        catch(Exception e)
        {
            System.out.println("fetchAd " + url + " " + e);
            return null;
        }
        finally
        {
            // The stream is closed before the connection; close errors are ignored so they never
            // replace the result.
            try
            {
                if(is != null)
                    is.close();
                if(hc != null)
                    hc.close();
            }
            catch(Exception e)
            {
            }
        }
    }
}
