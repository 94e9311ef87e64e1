package com.daltedex.presentation.service.toast;

/**
 * Stand-in for the in-app message service's startup message (the service is not rebuilt and never
 * hands one out).
 */
public class StartupToast {
}
