// Stand-in for the Facebook SDK's Request (sign-in services are not rebuilt): only the type the app declares.
package com.facebook;

/**
 * Has no members, unlike the SDK's Request.
 */
public class Request {
}
