// Stand-in for the map SDK's Overlay: a layer of a MapView. Nothing is drawn.
package com.baidu.mapapi;

public abstract class Overlay {
}
