/* Stand-in for the Baidu map SDK's overlay base class (this machine has no map renderer). */
package com.baidu.mapapi.map;

public class Overlay {
}
