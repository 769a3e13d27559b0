// Stand-in support: an error of the sign-in stand-ins (AWSMobileClient, Amplify Auth), in the Cognito form
// "<message> (Service: AmazonCognitoIdentityProvider; Status Code: 400; Error Code: <code>; ...)", so that
// callers that split the message on "." or look for a phrase see the Cognito text first.
package localstub;

public class CognitoException extends Exception {
    private final String errorCode;
    private final String errorMessage;

    public CognitoException(String errorCode, String errorMessage, int status, Throwable cause) {
        super(errorMessage + " (Service: AmazonCognitoIdentityProvider; Status Code: " + status + "; Error Code: "
                + errorCode + "; Request ID: local)", cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The Cognito error name, e.g. "UserNotConfirmedException"; "NetworkError" when the backend is unreachable. */
    public String getErrorCode() {
        return errorCode;
    }

    /** The Cognito message alone, e.g. "User is not confirmed.". */
    public String getErrorMessage() {
        return errorMessage;
    }

    static CognitoException from(Backend.BackendException e) {
        if (e.unreachable()) {
            return new CognitoException("NetworkError", "Unable to execute HTTP request: " + e.getMessage(), 0, e);
        }
        return new CognitoException(e.code, String.valueOf(e.getMessage()), e.status, e);
    }
}
