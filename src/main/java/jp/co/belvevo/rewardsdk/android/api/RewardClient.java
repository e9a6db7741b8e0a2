/*
 * Connects the app to a remote reward server and to content providers of other installed apps.
 * Every server URL is built from the mutable static serverUrl, and the instance Context is used to
 * query providers and to start the offer activity. getPublisherUuid downloads a publisher XML
 * list, parses each PublisherCode, then probes one provider per code until one returns a uuid row.
 * getAdvertisers downloads and parses an advertiser XML list, notifyInstalledAdvertisers reads
 * Result elements from a GET reply, and openWebView hands the server URL and form data to an
 * activity. Network and parse failures are logged and usually become null or false rather than
 * exceptions.
 */
package jp.co.belvevo.rewardsdk.android.api;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.belvevo.rewardsdk.android.log.DebugLog;
import jp.co.belvevo.rewardsdk.android.model.PublisherIds;
import jp.co.belvevo.rewardsdk.android.model.UuidHolder;
import jp.co.belvevo.rewardsdk.android.sdk.BelvevoShowOfferActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Each instance wraps one Context, while the HTTP and XML helpers are static and keep no state
 * between calls.
 */
public final class RewardClient {
    // address of the reward server that every request goes to
    public static String serverUrl = "http://get.offers.example/";

    /**
     * Used by getPublisherUuid for the ContentResolver and by openWebView to start an activity;
     * those calls need it to be non-null.
     */
    private Context context;

    /**
     * Stores the context as given, with no null check, so a null context only fails later when a
     * provider is queried or an activity is started.
     */
    public RewardClient(Context context) {
        this.context = context;
    }

    /**
     * HTTP GET request to host server
     *
     * @param url URL
     *
     * @return InputStream for response content
     */
    private static InputStream doGetRequest(String url) {
        // Returns the body stream only for a 200 reply. Network errors and non-200 statuses all
        // end in the catch blocks and yield null, so callers cannot tell them apart. The caller
        // owns the returned stream.
        DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                "Do get request: " + url);

        // Create an HTTP connection object
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        // Both timeouts are in milliseconds, so connecting can wait up to 10 seconds and each read
        // can wait up to 10 seconds more; the whole call blocks the calling thread.
        HttpParams httpParameters = new BasicHttpParams();

        // Set the timeout to connect to the server
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                10000);

        // Set the timeout to receive data from the server
        HttpConnectionParams.setSoTimeout(httpParameters,
                10000);

        // A new client is built on every call, so these timeouts apply only to this request.
        httpClient.setParams(httpParameters);

        InputStream inputStream = null;
        try {
            // Execute Get method
            HttpResponse httpResponse = httpClient.execute(httpGet);

            // Get status code
            int response = httpResponse.getStatusLine()
                                       .getStatusCode();

            if (response == HttpStatus.SC_OK) {
                // Get the entity of the http response
                HttpEntity httpEntity = httpResponse.getEntity();

                // Get input stream
                inputStream = httpEntity.getContent();
            } else {
                // A non-200 status is turned into an IOException so that it follows the same
                // logging path as a network failure and leaves inputStream null.
                throw new IOException();
            }
        } catch (ClientProtocolException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "doGetRequest failed:" + url, e);
        } catch (IOException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "doGetRequest failed:" + url, e);
        } catch (Exception e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "doGetRequest failed:" + url, e);
        }

        // This is null whenever any catch block ran.
        return inputStream;
    }

    /**
     * HTTP POST request to host server
     *
     * @param url URL
     * @param params the POST parameters
     *
     * @return InputStream for response content
     */
    private static InputStream doPostRequest(String url, HashMap<String, String> params) {
        // Unlike doGetRequest, the status code is not checked here, so a body from any status is
        // returned. Only a thrown exception gives null; this includes a reply with no entity,
        // where getContent on null lands in the generic catch.
        DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                "Do post request url: " + url);

        // Create an HTTP connection object
        DefaultHttpClient httpClient = new DefaultHttpClient();

        // Set parameters
        HttpParams parameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(parameters,
                10000);
        HttpConnectionParams.setSoTimeout(parameters,
                10000);
        httpClient.setParams(parameters);

        // Create instance of post request
        HttpPost request = new HttpPost(url);

        // Check for parameters
        if (params != null) {
            // Each map entry becomes one form field, in HashMap iteration order rather than
            // insertion order.
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();

            // Create parameters for POST
            for (String key : params.keySet()) {
                String value = params.get(key);

                postParams.add(new BasicNameValuePair(key, value));

                DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                        "param: " + key + "=" + value);
            }

            // An empty map adds no entity, so the POST is sent with no body.
            if (postParams.size() > 0) {
                try {
                    // Add parameters to the post request
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams);
                    request.setEntity(entity);
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the request is still executed below, just without a body.
                    DebugLog.error("jp.co.belvevo.rewardsdk.android",
                            "doPostRequest failed!", e);
                }
            }
        }

        InputStream inputStream = null;
        try {
            // Execute post method
            HttpResponse response = httpClient.execute(request);

            // Get the entity of the http response
            HttpEntity httpEntity = response.getEntity();

            // Get input stream
            inputStream = httpEntity.getContent();
        } catch (ClientProtocolException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "doPostRequest failed: " + url, e);
        } catch (IOException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "doPostRequest failed: " + url, e);
        } catch (Exception e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "doPostRequest failed:" + url, e);
        }

        // The caller must close a non-null stream.
        return inputStream;
    }

    /**
     * Get UUID from publishers api interface
     *
     * @param inputStream http response stream
     *
     * @return the uuidHolder list of publishers
     */
    private List parsePublishers(InputStream inputStream) {
        // Any failure returns null rather than a partial list. A reply with no Publisher elements
        // gives an empty list, so null and empty mean different things.
        try {
            List uuidHolders = new ArrayList();

            // Create dom
            Document xmlDoc = DocumentBuilderFactory.newInstance()
                                                    .newDocumentBuilder()
                                                    .parse(inputStream);

            Element docElm = xmlDoc.getDocumentElement();

            // PublisherList
            NodeList publisherList = docElm.getElementsByTagName("Publisher");

            // Traversal the publishers node
            int publisherListLength = publisherList.getLength();
            UuidHolder item;
            for (int i = 0; i < publisherListLength; i++) {
                // Nodes that have no children at all are skipped, so the list can be shorter than
                // the number of Publisher elements.
                if ((item = parsePublisher(publisherList.item(i))) != null) {
                    uuidHolders.add(item);
                }
            }

            return uuidHolders;
        } catch (ParserConfigurationException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "process publisher failed!", e);
        } catch (SAXException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "process publisher failed!", e);
        } catch (IOException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "process publisher failed!", e);
        } catch (Exception e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "process publisher failed!", e);
        }

        return null;
    }

    /**
     * Get UUID from Publisher node
     *
     * @param node the node of a publisher
     *
     * @return uuidHolder instance
     */
    private static UuidHolder parsePublisher(Node node) {
        // Get all child nodes
        NodeList childItem = node.getChildNodes();

        // Check child nodes
        if (childItem.getLength() > 0) {
            // Any child counts, including whitespace text. A Publisher holding only whitespace
            // therefore yields a holder whose uuid was never set.
            UuidHolder uuidHolder = new UuidHolder();

            // Traversal the child nodes
            int childItemLength = childItem.getLength();
            for (int j = 0; j < childItemLength; j++) {
                Node child = childItem.item(j);

                // Only get the information from PublisherCode Node
                if (child.getNodeName().equals("PublisherCode")) {
                    if (child.hasChildNodes()) {
                        // The first child's node value is used. For
                        // <PublisherCode>abc</PublisherCode> that text node gives "abc".
                        String value = child.getFirstChild()
                                            .getNodeValue();
                        uuidHolder.setUuid(value);
                    } else {
                        // An empty element gives "" rather than leaving the uuid unset.
                        uuidHolder.setUuid("");
                    }
                }
            }

            return uuidHolder;
        } else {
            return null;
        }
    }

    /**
     * Get Advertiser from advertisers api interface
     *
     * @param inputStream http response stream
     *
     * @return the publisherIds list of advertisers
     */
    private List parseAdvertisers(InputStream inputStream) {
        try {
            // Same contract as parsePublishers: null on any failure, an empty list when no
            // Advertiser elements are found.
            List advertiserList = new ArrayList();

            // Create dom
            Document xmlDoc = DocumentBuilderFactory.newInstance()
                                .newDocumentBuilder()
                                .parse(inputStream);

            Element docElm = xmlDoc.getDocumentElement();

            // AdvertiserList
            NodeList advertisers = docElm.getElementsByTagName("Advertiser");

            // Traversal the advertisers node
            int advertisersLength = advertisers.getLength();
            PublisherIds advertiserIds;
            for (int i = 0; i < advertisersLength; i++) {
                // Advertiser nodes with no children are skipped, just as in parsePublishers.
                if ((advertiserIds = parseAdvertiser(advertisers.item(i))) != null) {
                    advertiserList.add(advertiserIds);
                }
            }

            return advertiserList;
        } catch (ParserConfigurationException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "process advertiser failed!", e);
        } catch (SAXException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "process advertiser failed!", e);
        } catch (IOException e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "process advertiser failed!", e);
        } catch (Exception e) {
            DebugLog.error("jp.co.belvevo.rewardsdk.android",
                    "process advertiser failed!", e);
        }

        return null;
    }

    /**
     * Get advertiser from advertiser node
     *
     * @param node the node of an advertiser
     *
     * @return publisherIds instance
     */
    private static PublisherIds parseAdvertiser(Node node) {
        // Get all child nodes
        NodeList childItem = node.getChildNodes();

        // Check child nodes
        if (childItem.getLength() > 0) {
            // Only built when the node has children. Fields whose tags never appear are left unset
            // instead of being set to "".
            PublisherIds publisherIds = new PublisherIds();

            // Traversal the child nodes
            // Get the value of every node
            int childItemLength = childItem.getLength();
            for (int j = 0; j < childItemLength; j++) {
                Node child = childItem.item(j);

                // ProgramCode is stored via setPublisherCode, URLScheme via setUid and PackageName
                // via setDeviceId. These are three independent checks, so a repeated tag
                // overwrites its field.
                if (child.getNodeName().equals("ProgramCode")) {
                    if (child.hasChildNodes()) {
                        String value = child.getFirstChild()
                                            .getNodeValue();
                        publisherIds.setPublisherCode(value);
                    } else {
                        publisherIds.setPublisherCode("");
                    }
                }

                if (child.getNodeName().equals("URLScheme")) {
                    if (child.hasChildNodes()) {
                        String value = child.getFirstChild()
                                            .getNodeValue();
                        publisherIds.setUid(value);
                    } else {
                        publisherIds.setUid("");
                    }
                }

                if (child.getNodeName().equals("PackageName")) {
                    if (child.hasChildNodes()) {
                        String value = child.getFirstChild()
                                            .getNodeValue();
                        publisherIds.setDeviceId(value);
                    } else {
                        publisherIds.setDeviceId("");
                    }
                }
            }

            return publisherIds;
        } else {
            return null;
        }
    }

    /**
     * Get the publisher list generated from the publisher api interface
     *
     * @param originRequest the request instance
     *
     * @return publisher list
     */
    private List fetchPublisherList(BaseRequest originRequest) {
        // Download publisher list records
        String url = serverUrl + "api/pub/" + "?" + originRequest.getBasicQueryString();

        // The URL is serverUrl plus "api/pub/?" plus the basic query string, so serverUrl must end
        // with a slash for the path to join correctly.
        InputStream inputStream = doGetRequest(url);

        if (inputStream != null) {
            List publisherList = parsePublishers(inputStream);
            try {
                // The stream is closed only after parsing has consumed it. A close failure is
                // logged and does not discard the parsed list.
                inputStream.close();
            } catch (IOException e) {
                DebugLog.error("jp.co.belvevo.rewardsdk.android",
                        "close publisher list failed!", e);
            }

            // Format publisher list
            StringBuilder publihsers = new StringBuilder();
            // Builds a comma-joined uuid string for logging only; for holders a, b, c it gives
            // "a,b,c". The null check in the loop condition turns a failed parse into an empty log
            // entry.
            for (int i = 0; publisherList != null && i < publisherList.size(); i++) {
                publihsers.append(((UuidHolder) publisherList.get(i)).getUuid());
                if (i < publisherList.size() - 1) {
                    publihsers.append(",");
                }
            }

            DebugLog.debug("list_tag",
                    "publisher_list:" + publihsers);

            // This can still be null when the download worked but parsing failed.
            return publisherList;
        } else {
            DebugLog.debug("list_tag",
                    "publisher_list: null");

            return null;
        }
    }

    /**
     * Get the uuid from the content providers of the publishers
     *
     * @param request the request instance
     *
     * @return publisher uuid
     */
    public final String getPublisherUuid(BaseRequest request) {
        DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                "-----get uuid from publisher's CP-----");

        // Stays null only for the path where no publisher list could be fetched.
        String uuid = null;

        // Get the uuid from publisher list
        List uuidHolders = fetchPublisherList(request);

        if (uuidHolders != null) {
            DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                    "publisher count is :" + uuidHolders.size());

            Iterator iterator = uuidHolders.iterator();
            while (iterator.hasNext()) {
                UuidHolder uuidHolder = (UuidHolder) iterator.next();

                String authority = "content://jp.co.belvevo.android.reward." + uuidHolder.getUuid();
                Uri uri = Uri.parse(authority);

                String[] columns = new String[] {
                    "uuid"
                };

                // Only the single uuid column is requested. The resolver returns a null cursor
                // when no provider answers for that authority, which the next check handles.
                Cursor cursor = context.getContentResolver()
                                  .query(uri, columns, null, null, null);

                if (cursor != null) {
                    // Only the first row is read, and the method returns at once. Publishers
                    // earlier in the server list therefore take precedence, and later providers
                    // are never queried.
                    if (cursor.moveToNext()) {
                        // Get the first value in database records.
                        uuid = cursor.getString(0);
                        // The cursor is closed on both branches before leaving or moving on, so no
                        // cursor outlives its loop pass.
                        cursor.close();

                        return uuid;
                    } else {
                        cursor.close();
                    }
                }
            }

            // "" means the list was fetched but no provider supplied a row. null below means no
            // list was available, so callers can tell the two apart.
            return "";
        } else {
            return uuid;
        }
    }

    /**
     * Get advertisers
     *
     * @param request the request instance
     *
     * @return the publisherIds list for the advertisers
     */
    public final List getAdvertisers(BaseRequest request, boolean isValidateUrl) {
        DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                "-----get advertisers-----");

        // Get advertisers list from the Internet
        InputStream inputStream = null;

        if (isValidateUrl) {
            inputStream = doGetRequest(serverUrl + "api/cadv/" + "?"
                    + request.getBasicQueryString());
        } else {
            inputStream = doGetRequest(serverUrl + "api/cadv/" + "?"
                    + request.getBasicQueryString());
        }

        if (inputStream != null) {
            // Returns the parser's result directly, so this is null if parsing failed even though
            // the download worked.
            List advertisersList = parseAdvertisers(inputStream);

            // Format advertiser list
            StringBuilder advertisers = new StringBuilder();
            // Joins each entry's toString with commas for the debug log. The null check keeps a
            // failed parse from throwing here.
            for (int i = 0; advertisersList != null && i < advertisersList.size(); i++) {
                advertisers.append(((PublisherIds) advertisersList.get(i)).toString());
                if (i < advertisersList.size() - 1) {
                    advertisers.append(",");
                }
            }

            DebugLog.debug("list_tag",
                    "advertiser_list:" + advertisers);

            return advertisersList;
        } else {
            DebugLog.debug("list_tag",
                    "advertiser_list: null");

            return null;
        }
    }

    /**
     * Open a new WebView to show offer list
     *
     * @param request the request instance
     * @param requestedOrientation the constant value of orientation
     */
    public final void openWebView(OfferListRequest request, int requestedOrientation) {
        // The activity is pointed at serverUrl itself. Parameters travel separately as a
        // form-style query string in post_data rather than appended to the URL.
        String requestUrl = serverUrl;
        String postData = request.toQueryString();

        DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                "Open a url with WebView: " + requestUrl);
        DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                "param: " + postData);

        // Start up the offer activity
        Intent intent = new Intent();
        intent.setClass(context, BelvevoShowOfferActivity.class);
        // The activity receives the URL, the form data and the orientation constant under these
        // three extra keys.
        intent.putExtra("request_url", requestUrl);
        intent.putExtra("post_data", postData);
        intent.putExtra("screen_orientation", requestedOrientation);

        // No FLAG_ACTIVITY_NEW_TASK is set, so the Context must be one that can start an activity
        // directly, such as an Activity.
        context.startActivity(intent);
    }

    /**
     * Notify that the advertisers are installed.
     *
     * @param request the request instance
     */
    public final boolean notifyInstalledAdvertisers(BaseRequest request) {
        DebugLog.debug("jp.co.belvevo.rewardsdk.android",
                "-----installed advertisers notice-----");

        // Uses the full toQueryString, unlike the basic query string used for the pub and cadv
        // endpoints.
        String url = serverUrl + "api/etyItl/" + "?"
                + request.toQueryString();
        InputStream inputStream = doGetRequest(url);

        boolean isPostSuccess = false;
        // If doGetRequest returned null, DocumentBuilder.parse throws IllegalArgumentException.
        // That is caught below, so the method reports false.
        try {
            // Create dom
            Document xmlDoc = DocumentBuilderFactory.newInstance()
                                                    .newDocumentBuilder()
                                                    .parse(inputStream);

            Element docElm = xmlDoc.getDocumentElement();

            // Results
            NodeList result = docElm.getElementsByTagName("Result");

            // Traversal the result nodes, the last one decides
            int resultsLength = result.getLength();
            // Each Result overwrites the flag, so only the last one counts. OK then NG gives
            // false, NG then OK gives true, and no Result elements give false.
            for (int i = 0; i < resultsLength; i++) {
                Node resultItem = result.item(i);
                // Each Result must have a child node. An empty Result makes getFirstChild return
                // null, and the NullPointerException that follows is not one of the caught types,
                // so it reaches the caller.
                String value = resultItem.getFirstChild()
                                         .getNodeValue();
                // The comparison is exact and case-sensitive, so "ok" or " OK" count as failure.
                isPostSuccess = value.equals("OK");
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // false covers a failed request, an unparsable reply, no Result elements and a last Result
        // other than OK.
        return isPostSuccess;
    }
}
