// Stand-in for a request to the Tencent location service (a device); the project passes none.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
}
