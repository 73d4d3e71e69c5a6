package uts.sdk.modules.lightDigitalInk;

public final class R {
    private R() {}

}
