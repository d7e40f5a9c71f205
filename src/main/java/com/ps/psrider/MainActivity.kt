package com.ps.psrider

import com.caldefen.android.vguard.VGuardActivity

/** The launcher: a guarded screen. */
class MainActivity : VGuardActivity()
