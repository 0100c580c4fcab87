/*
 * Request body with a client id, security key and search text. Its field names match the JSON keys
 * in the comment below.
 */
package calvano.tradingo.researchPanelRequestBody;

public class GetScripOrderRequestBody {

    /*{
        "ClientId":"",
            "SecurityKey":"",
            "SearchText":""
    }*/

    String ClientId = "";
    String SecurityKey = "";
    String SearchText = "";

    public GetScripOrderRequestBody(String clientId, String securityKey, String searchText) {
        ClientId = clientId;
        SecurityKey = securityKey;
        SearchText = searchText;
    }
}
