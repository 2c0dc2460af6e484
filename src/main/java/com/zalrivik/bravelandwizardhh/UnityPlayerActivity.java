/*
 * Inherits all behaviour from UnityPlayerNativeActivity unchanged and adds no members of its own.
 */
package com.zalrivik.bravelandwizardhh;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
