// Stand-in for the Baidu location SDK's client (not served here); only its type is used.
package com.baidu.location;

public class LocationClient {
}
