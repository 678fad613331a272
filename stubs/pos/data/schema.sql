-- 商品数据库的表结构：app 的 assets/ftmenu/data/ftmenu.db 与 POS 替身下发的数据库都用它
create table ddgroup (GROUPNO text primary key, GROUPNAME text);
create table ddtype (TYPENO text primary key, TYPENAME text, GROUPNO text, NEEDSERVER integer default 0);
create table dd (DDNO text primary key, DDNAME text, TYPENO text, ENAME text default '',
  C_NAME text default '', E_NAME text default '', J_NAME text default '',
  SELCODE text default '', BARCODE text default '', DDUNIT text default '份',
  PRICE1 real default 0, PRICE2 real default 0, PRICE3 real default 0,
  CARDPRICE1 real default 0, CARDPRICE2 real default 0, CARDPRICE3 real default 0,
  EDITPRICE integer default 0, TEMPORARY integer default 0, ISDDSET integer default 0,
  PRIZESALER real default 0, LISTNO integer default 0, RECOMMEND integer default 0, OFTENUSE integer default 0);
create table ddmakeup (DDNO text, MAKEUPNO text, MAKEUPNUM real, CHANGE integer default 0);
create table ddmakeup1 (DDNO text, MAKEUPNO text, MAKEUPNO1 text, MAKEUPNUM1 real, PRICE real default 0);
create table roomarea (AREANO text primary key, AREANAME text);
create table roomclass (CLASSNO text primary key, CLASSNAME text);
create table room (ROOMNO text primary key, ROOMNAME text, AREANO text, CLASSNO text,
  PEOPLENUM integer default 0, ISFAST integer default 0, DISABLED integer default 0, LISTNO text default '');
create table ddmemoclass (CLASSNO text primary key, CLASSNAME text);
create table ddmemo (MEMONO text primary key, MEMONAME text, CLASSNO text, TYPENO text default '',
  SELCODE text default '', PRICE real default 0);
