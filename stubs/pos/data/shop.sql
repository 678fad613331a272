-- POS 替身自己的数据：员工、推销员、技师、房台的禁止类别和吧台模式
create table clerk (CLERKNO text primary key, CLERKNAME text, PASSWORD text,
  DISABLEDROOMAREA text default '', DISABLEDDDTYPE text default '');
create table saler (SALERNO text primary key, SALERNAME text);
create table technician (SERVERNO text primary key, SERVERNAME text);
create table roomsetting (ROOMNO text primary key, DISABLEDDDTYPE text default '', BARMODE integer default 0);
insert into clerk values ('001', '张三', '123', '', ''), ('002', '李四', '222', ';02;', ';05;');
insert into saler values ('01', '王推销');
insert into technician values ('8', '小红');
insert into roomsetting values ('A02', ';06;', 0), ('A08', '', 1);
-- 营业状态
create table roomstatus (ROOMNO text primary key, STATUS text, BILLNO text default '');
create table bill (BILLNO text primary key, ROOMNO text, SUBNO integer default 0, GUESTNUM real,
  OPENTIME text, CLERKNO text, CLERKNAME text, WAITERNO text, WAITERNAME text, MEMO text default '',
  PAID integer default 0, PAYFEE real default 0, HURRY integer default 0, CALLS integer default 0);
create table billorder (ID integer primary key autoincrement, BILLNO text, ROOMNO text, SUBNO integer,
  ORDERNO text, FLOWNO text, DDNO text, DDNAME text, DDUNIT text, DDPRICE real, ORGPRICE real,
  ADDPRICE real, DDNUM real, RETURNNUM real default 0, ISDDSET integer, ISDDMAKEUP integer,
  DDSETNO text, PRINTMEMO text, PASSMODE text, ORDERTIME text, CLERKNO text, CLERKNAME text,
  SALERNO text, SALERNAME text, SERVERNO text, SERVERNAME text, HURRY integer default 0);
create table soldout (DDNO text primary key, LEFTNUM real);
insert into roomstatus values ('B02', '预订', '');
