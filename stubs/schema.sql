-- Stand-in schema for the database behind the SQL proxy query-host.example,
-- loaded into MariaDB database almevan by stubs/start. No rows but the SiteData of the shop stand-in; the User table stays
-- empty, so no user has the licence flags display/modeling set.

CREATE TABLE IF NOT EXISTS `User` (
	`mail` VARCHAR(255) NOT NULL PRIMARY KEY,
	`userId` VARCHAR(64) NOT NULL DEFAULT '',
	`makeDate` DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	`sale` INT NOT NULL DEFAULT 0,
	`request` INT NOT NULL DEFAULT 0,
	`display` INT NOT NULL DEFAULT 0,
	`modeling` INT NOT NULL DEFAULT 0,
	KEY (`userId`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `Item` (
	`itemId` VARCHAR(64) NOT NULL,
	`userId` VARCHAR(64) NOT NULL DEFAULT '',
	`release` DATETIME NOT NULL,
	`buyingUrl` TEXT NOT NULL DEFAULT '',
	KEY (`itemId`),
	KEY (`userId`, `release`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `ItemInfo` (
	`hash` CHAR(64) NOT NULL,
	`label` VARCHAR(64) NOT NULL DEFAULT '',
	`datetime` DATETIME NOT NULL,
	`text` TEXT NOT NULL DEFAULT '',
	`url` TEXT NOT NULL DEFAULT '',
	KEY (`hash`, `label`, `datetime`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `SiteData` (
	`domain` VARCHAR(255) NOT NULL PRIMARY KEY,
	`outOfStockXpath` TEXT NOT NULL DEFAULT '',
	`acceptCookieXpath` TEXT NOT NULL DEFAULT '',
	`closePopupXpath` TEXT NOT NULL DEFAULT '',
	`closePopupXpath2` TEXT NOT NULL DEFAULT '',
	`cartXpath` TEXT NOT NULL DEFAULT '',
	`sizeButtonXpath` TEXT NOT NULL DEFAULT '',
	`stockXpath` TEXT NOT NULL DEFAULT '',
	`subStockXpath` TEXT NOT NULL DEFAULT '',
	`stockAttribute` TEXT NOT NULL DEFAULT '',
	`stockKeyword` TEXT NOT NULL DEFAULT ''
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `StartLog` (
	`startAt` DATETIME NOT NULL,
	`userId` VARCHAR(64) NOT NULL DEFAULT '',
	`tool` VARCHAR(64) NOT NULL DEFAULT '',
	`version` VARCHAR(16) NOT NULL DEFAULT ''
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `Sales` (
	`userId` VARCHAR(64) NOT NULL DEFAULT '',
	`orderId` VARCHAR(64) NOT NULL DEFAULT '',
	`itemId` VARCHAR(64) NOT NULL DEFAULT '',
	`saleDate` DATE,
	KEY (`orderId`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `Download` (
	`mail` VARCHAR(255) NOT NULL DEFAULT '',
	`downloadId` VARCHAR(64) NOT NULL DEFAULT '',
	KEY (`mail`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `Comment` (
	`email` VARCHAR(255) NOT NULL DEFAULT '',
	`name` VARCHAR(255) NOT NULL DEFAULT '',
	`comment` TEXT NOT NULL DEFAULT '',
	KEY (`email`, `name`)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `Color` (
	`en` VARCHAR(64) NOT NULL PRIMARY KEY,
	`jp` VARCHAR(64) NOT NULL DEFAULT ''
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `LastItem` (
	`start` VARCHAR(64) NOT NULL DEFAULT '',
	`userId` VARCHAR(64) NOT NULL DEFAULT '',
	`release` DATETIME,
	`buyingUrl` TEXT NOT NULL DEFAULT ''
) DEFAULT CHARSET=utf8mb4;

-- How the stock scan reads the supplier-shop stand-in pages in stubs/shop/ (served as shop.example).
INSERT IGNORE INTO `SiteData` (`domain`, `outOfStockXpath`, `cartXpath`, `stockXpath`, `stockAttribute`, `stockKeyword`)
	VALUES ('shop.example', '//p[@class=''sold-out'']', '//button[@id=''cart'']', '//ul[@class=''sizes'']/li', 'class', 'disabled');
