/* Stand-in for the player SDK native libraries: an empty shared library. */
