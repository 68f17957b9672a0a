// Stand-in for ShareSDK's CustomPlatform: the base of share targets an app adds itself.
package cn.sharesdk.framework;

public abstract class CustomPlatform extends Platform {
}
