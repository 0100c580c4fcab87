/*
 * Request body with a username and password, whose field names match the JSON keys shown below.
 */
package calvano.tradingo.researchPanelRequestBody;

public class GetTokenRequestBody {


    /*{
        "username":"",
            "password":""
    }*/




    String username = "";
    String password = "";

    public GetTokenRequestBody(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
