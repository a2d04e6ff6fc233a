package app.platform

/** The platform record that requests are signed for: the same one [PlatformConfig] keeps. */
typealias UserManager = PlatformConfig
