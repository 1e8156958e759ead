"""Stand-in for aktools, the local market-data service the developer tools call at 127.0.0.1:8080."""
