-- Schema of the through-train (卫企直通车) service, MariaDB 10.11.
-- Re-runnable: every table is CREATE TABLE IF NOT EXISTS and the data section uses INSERT IGNORE.
-- Ids are BIGINT and assigned by the application (snowflake); columns are the snake_case of the
-- entity fields. Columns of @EncryptField fields hold Base64 ciphertext, hence VARCHAR(512).
-- The master, bigdata, company and supervise data sources all point at this one database.

SET NAMES utf8mb4;

-- ---------------------------------------------------------------- 专家信息表
CREATE TABLE IF NOT EXISTS specialist_info (
    id               BIGINT       NOT NULL,
    face_id          VARCHAR(64)  NULL COMMENT '人像ID (sys_file.id)',
    fullname         VARCHAR(512) NULL COMMENT '姓名 (encrypted)',
    fullname_initial CHAR(1)      NULL COMMENT '姓名首字母',
    user_mobile      VARCHAR(512) NULL COMMENT '手机号码 (encrypted)',
    cid              BIGINT       NULL,
    company_name     VARCHAR(255) NULL COMMENT '单位名称',
    expertise_area   VARCHAR(64)  NULL COMMENT '专业领域, comma separated codes',
    job_title        VARCHAR(64)  NULL COMMENT '职称',
    type             TINYINT      NULL COMMENT '响应等级 1/2',
    area_id          BIGINT       NULL COMMENT '地区ID',
    area_address     VARCHAR(255) NULL COMMENT '地区地址',
    info             TEXT         NULL COMMENT '简介信息',
    is_entering      TINYINT(1)   NULL DEFAULT 1 COMMENT '是否在库',
    is_fallback      TINYINT(1)   NULL DEFAULT 0 COMMENT '是否兜底(监管)专家',
    is_valid         TINYINT(1)   NOT NULL DEFAULT 1,
    create_by        BIGINT       NULL,
    update_by        BIGINT       NULL,
    create_date      DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    update_date      DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_specialist_info_mobile (user_mobile),
    KEY idx_specialist_info_area (area_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '专家信息表';

-- ---------------------------------------------------------------- 快捷问答问题表
CREATE TABLE IF NOT EXISTS specialist_quick_question (
    id              BIGINT        NOT NULL,
    cid             BIGINT        NULL COMMENT '企业ID (company.id)',
    ask_id          BIGINT        NULL COMMENT '提问人ID (specialist_user.id)',
    title           VARCHAR(255)  NULL COMMENT '问题标题',
    content         TEXT          NULL COMMENT '问题内容',
    file            VARCHAR(1000) NULL COMMENT '附件, comma separated sys_file ids',
    type            INT           NULL COMMENT '问题类型 (专业领域code)',
    status          INT           NULL COMMENT '问题状态',
    property        TINYINT       NULL COMMENT '1 未指定专家(两天后自动关闭) 2 指定专家',
    last_reply_time DATETIME      NULL COMMENT '上次回复时间',
    auto_close_time DATETIME      NULL COMMENT '自动关闭时间',
    is_valid        TINYINT(1)    NOT NULL DEFAULT 1,
    create_by       BIGINT        NULL,
    create_date     DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    updated_by      BIGINT        NULL,
    update_date     DATETIME      NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_quick_question_ask (ask_id),
    KEY idx_quick_question_cid (cid)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '快捷问答问题表';

-- ---------------------------------------------------------------- 快捷问答沟通记录表
CREATE TABLE IF NOT EXISTS specialist_quick_communicate (
    id            BIGINT        NOT NULL,
    question_id   BIGINT        NULL COMMENT '问题ID',
    type          INT           NULL COMMENT '1 提问人追问 2 专家回复',
    specialist_id BIGINT        NULL COMMENT '回复专家ID',
    content       TEXT          NULL,
    file          VARCHAR(1000) NULL COMMENT '附件, comma separated sys_file ids',
    user_from     INT           NULL COMMENT '用户来源',
    is_valid      TINYINT(1)    NOT NULL DEFAULT 1,
    create_by     BIGINT        NULL,
    update_by     BIGINT        NULL,
    create_date   DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    update_date   DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_quick_communicate_question (question_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '快捷问答沟通记录表';

-- ---------------------------------------------------------------- 问题流转(转交)记录表
CREATE TABLE IF NOT EXISTS specialist_question_record (
    id                     BIGINT        NOT NULL,
    question_id            BIGINT        NULL,
    transfer_specialist_id BIGINT        NULL COMMENT '原(转出)专家',
    receive_specialist_id  BIGINT        NULL COMMENT '接收专家',
    is_history             TINYINT(1)    NOT NULL DEFAULT 0,
    transfer_type          INT           NULL COMMENT '1 发起移交 2 审核退回/超时转交',
    reason_type            INT           NULL,
    specialist_field_type  INT           NULL COMMENT '专业领域code',
    reason                 VARCHAR(500)  NULL,
    no_response_time       DATETIME      NULL COMMENT '无响应截止时间',
    question_status        INT           NULL,
    is_valid               TINYINT(1)    NOT NULL DEFAULT 1,
    create_by              BIGINT        NULL,
    update_by              BIGINT        NULL,
    create_date            DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    update_date            DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_question_record_question (question_id),
    KEY idx_question_record_receive (receive_specialist_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '问题沟通(流转)记录表';

-- ---------------------------------------------------------------- 回复模板表
CREATE TABLE IF NOT EXISTS reply_template (
    id             BIGINT     NOT NULL,
    specialist_id  BIGINT     NULL,
    question_id    BIGINT     NULL,
    communicate_id BIGINT     NULL,
    content        TEXT       NULL,
    is_valid       TINYINT(1) NOT NULL DEFAULT 1,
    update_date    DATETIME   NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_reply_template_specialist (specialist_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '回复模板表';

-- ---------------------------------------------------------------- 专家操作记录表
CREATE TABLE IF NOT EXISTS specialist_operate_record (
    id            BIGINT        NOT NULL,
    specialist_id BIGINT        NULL,
    operator_type INT           NULL COMMENT '操作人类型',
    type          INT           NULL COMMENT '1 新增 2 编辑 3 出入库',
    change_before VARCHAR(2000) NULL,
    change_after  VARCHAR(2000) NULL,
    create_by     BIGINT        NULL,
    create_date   DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_operate_record_specialist (specialist_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '专家操作记录表';

-- ---------------------------------------------------------------- 问政专家设置表
CREATE TABLE IF NOT EXISTS specialist_param (
    id          BIGINT       NOT NULL,
    param_key   VARCHAR(64)  NULL,
    param_name  VARCHAR(128) NULL,
    param_value VARCHAR(512) NULL,
    is_valid    TINYINT(1)   NOT NULL DEFAULT 1,
    create_by   BIGINT       NULL,
    update_by   BIGINT       NULL,
    create_date DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    update_date DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '问政专家设置表';

-- ---------------------------------------------------------------- 专家回复统计表 (filled by SpecialistCountTask)
CREATE TABLE IF NOT EXISTS specialist_answer_count (
    id                BIGINT       NOT NULL,
    area_id           BIGINT       NULL,
    area_name         VARCHAR(128) NULL,
    area_level        TINYINT      NULL,
    specialist_num    INT          NULL,
    specialist_type   TINYINT      NULL COMMENT '2 全部 1 专家提问 0 非专家提问',
    receive_count     INT          NULL,
    answer_count      INT          NULL,
    response_count    INT          NULL,
    no_response_count INT          NULL,
    responsivity      DOUBLE       NULL,
    is_valid          TINYINT(1)   NOT NULL DEFAULT 1,
    create_by         BIGINT       NULL,
    update_by         BIGINT       NULL,
    create_date       DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    update_date       DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_answer_count_area (area_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '专家回复统计表';

-- ---------------------------------------------------------------- 2024 snapshots (read by the *2024 statements, shipped empty)
CREATE TABLE IF NOT EXISTS specialist_info_2024 LIKE specialist_info;
CREATE TABLE IF NOT EXISTS specialist_answer_count_2024 LIKE specialist_answer_count;
CREATE TABLE IF NOT EXISTS specialist_quick_question_2024 LIKE specialist_quick_question;
CREATE TABLE IF NOT EXISTS specialist_question_record_2024 LIKE specialist_question_record;
CREATE TABLE IF NOT EXISTS specialist_quick_communicate_2024 LIKE specialist_quick_communicate;

-- ---------------------------------------------------------------- 第三方机构
CREATE TABLE IF NOT EXISTS third_organization (
    id                                    BIGINT       NOT NULL,
    name                                  VARCHAR(255) NULL,
    legal_person                          VARCHAR(64)  NULL,
    legal_person_phone                    VARCHAR(32)  NULL,
    contact_name                          VARCHAR(64)  NULL,
    contact_phone                         VARCHAR(32)  NULL,
    province_id                           BIGINT       NULL,
    city_id                               BIGINT       NULL,
    area_id                               BIGINT       NULL,
    province_name                         VARCHAR(64)  NULL,
    city_name                             VARCHAR(64)  NULL,
    area_name                             VARCHAR(64)  NULL,
    address                               VARCHAR(255) NULL,
    org_type                              INT          NULL,
    level                                 INT          NULL,
    record_manage_unit_dic_id             BIGINT       NULL,
    create_date                           DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    create_by                             BIGINT       NULL,
    update_date                           DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    update_by                             BIGINT       NULL,
    is_valid                              INT          NULL DEFAULT 1,
    service_areas                         VARCHAR(500) NULL,
    unit_web                              VARCHAR(255) NULL,
    principal                             VARCHAR(64)  NULL,
    principal_phone                       VARCHAR(32)  NULL,
    certificate_no                        VARCHAR(64)  NULL,
    technicist_num                        INT          NULL,
    high_technicist_num                   INT          NULL,
    middle_technicist_num                 INT          NULL,
    technology_principal                  VARCHAR(64)  NULL,
    technology_principal_title            VARCHAR(64)  NULL,
    technology_principal_qualification_no VARCHAR(64)  NULL,
    quality_principal                     VARCHAR(64)  NULL,
    quality_principal_title               VARCHAR(64)  NULL,
    quality_principal_qualification_no    VARCHAR(64)  NULL,
    test_data                             INT          NULL,
    supervision_unit                      BIGINT       NULL,
    supervision_area_id                   BIGINT       NULL,
    cid                                   BIGINT       NULL,
    is_enable                             INT          NULL,
    credit_code                           VARCHAR(64)  NULL,
    can_out_check                         INT          NULL,
    org_types                             VARCHAR(255) NULL,
    business_update_time                  DATETIME     NULL,
    delete_time                           DATETIME     NULL,
    import_recover_time                   DATETIME     NULL,
    business_status                       INT          NULL,
    hidden                                INT          NULL,
    zj_service_org                        INT          NULL,
    delete_reason                         VARCHAR(255) NULL,
    delete_reason_desc                    VARCHAR(500) NULL,
    trusteeship_cid                       BIGINT       NULL,
    org_source                            INT          NULL,
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '第三方机构';

-- ---------------------------------------------------------------- 用户表 (company data source)
CREATE TABLE IF NOT EXISTS specialist_user (
    id              BIGINT       NOT NULL,
    user_id         VARCHAR(128) NULL COMMENT '浙里办用户ID',
    username        VARCHAR(512) NULL COMMENT '姓名 (encrypted)',
    phone           VARCHAR(512) NULL COMMENT '手机号 (encrypted)',
    is_forbidden    INT          NOT NULL DEFAULT 0,
    is_specialist   TINYINT(1)   NULL DEFAULT 0,
    specialist_id   BIGINT       NULL,
    last_login_time DATETIME     NULL,
    is_valid        TINYINT(1)   NOT NULL DEFAULT 1,
    create_by       BIGINT       NULL,
    update_by       BIGINT       NULL,
    create_date     DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    update_date     DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_specialist_user_user_id (user_id),
    KEY idx_specialist_user_phone (phone)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '用户表';

-- ---------------------------------------------------------------- 敏感词语表 (company data source)
CREATE TABLE IF NOT EXISTS sensitive_word (
    id          BIGINT       NOT NULL,
    word        VARCHAR(255) NOT NULL,
    is_valid    INT          NOT NULL DEFAULT 1 COMMENT '1有效 0无效',
    PRIMARY KEY (id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '敏感词语表';

-- ---------------------------------------------------------------- 企业表 (bigdata data source; the stand-in company provider reads the same rows)
-- area_id is the company's own (most detailed) region, a sys_area id; its province/city/district/street
-- come from that sys_area row.
CREATE TABLE IF NOT EXISTS company (
    id                BIGINT       NOT NULL,
    name              VARCHAR(255) NULL COMMENT '企业名称',
    unified_social_cc VARCHAR(64)  NULL COMMENT '统一社会信用代码',
    area_id           BIGINT       NULL COMMENT '所在行政区划 (sys_area.id)',
    is_valid          TINYINT(1)   NOT NULL DEFAULT 1,
    create_by         BIGINT       NULL,
    update_by         BIGINT       NULL,
    create_date       DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    update_date       DATETIME     NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_company_uscc (unified_social_cc),
    KEY idx_company_name (name)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '企业表';

-- ---------------------------------------------------------------- 行政区划 (read by the mappers; the stand-in area provider can read it too)
-- level: 0 国家, 1 省, 2 市, 3 区县, 4 街道. province_id/city_id/area_id/street_id hold the ids of the
-- row's ancestors at each level AND its own id at its own level (a city row has city_id = id).
CREATE TABLE IF NOT EXISTS sys_area (
    id          BIGINT       NOT NULL,
    parent_id   BIGINT       NULL,
    name        VARCHAR(128) NULL,
    fullname    VARCHAR(255) NULL,
    level       TINYINT      NULL,
    province_id BIGINT       NULL,
    city_id     BIGINT       NULL,
    area_id     BIGINT       NULL,
    street_id   BIGINT       NULL,
    is_valid    TINYINT(1)   NOT NULL DEFAULT 1,
    PRIMARY KEY (id),
    KEY idx_sys_area_parent (parent_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '行政区划';

-- ---------------------------------------------------------------- 系统附件 (written by the stand-in ISysFileProvideService)
CREATE TABLE IF NOT EXISTS sys_file (
    id          BIGINT        NOT NULL,
    cid         BIGINT        NULL,
    resource    INT           NULL COMMENT 'FileResourceEnum value',
    file_name   VARCHAR(255)  NULL,
    file_size   VARCHAR(64)   NULL,
    file_ext    VARCHAR(32)   NULL,
    file_hash   VARCHAR(128)  NULL,
    oss_url     VARCHAR(1000) NULL,
    creator_ip  VARCHAR(64)   NULL,
    description VARCHAR(500)  NULL,
    is_valid    TINYINT(1)    NOT NULL DEFAULT 1,
    create_by   BIGINT        NULL,
    update_by   BIGINT        NULL,
    create_date DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    update_date DATETIME      NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id),
    KEY idx_sys_file_hash (file_hash)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4 COMMENT = '系统附件';

-- ================================================================ data
-- Specialist 0 is the system account: matching falls back to it and getResponsivityData reads it.
-- It has no response level (type 0: matching picks it by id only), no area (never counted in a city),
-- and no deadline. fullname 'kFpR94PYQGQfFQUHum4tng==' is the stand-in field cipher of '系统专家' under
-- its default key (AES/ECB, key = first 16 bytes of SHA-256('belrilia-tt-field-key')); under another key
-- the stand-in returns it as is.
INSERT IGNORE INTO specialist_info (id, fullname, type, expertise_area, area_id, area_address, info,
                                    is_entering, is_fallback, is_valid, create_by, update_by)
VALUES (0, 'kFpR94PYQGQfFQUHum4tng==', 0, '0,1,2,3,4', NULL, NULL, '系统专家', 1, 0, 1, 0, 0);

-- Daily maximum of questions a specialist may answer (param_value is an integer as text; no row = no limit).
INSERT IGNORE INTO specialist_param (id, param_key, param_name, param_value, is_valid) VALUES
    (1, 'daily_maximum_1', '第一响应专家每日最大回答数', '10', 1),
    (2, 'daily_maximum_2', '第二响应专家每日最大回答数', '20', 1);

-- The region tree of the stand-in area provider (stubs/.../stub-data/sys_area.json): same ids and names.
INSERT IGNORE INTO sys_area (id, parent_id, name, fullname, level, province_id, city_id, area_id, street_id) VALUES
    (330000, 0,      '浙江省', '浙江省',             1, 330000, NULL,   NULL,   NULL),
    (330100, 330000, '杭州市', '浙江省杭州市',       2, 330000, 330100, NULL,   NULL),
    (330200, 330000, '宁波市', '浙江省宁波市',       2, 330000, 330200, NULL,   NULL),
    (330300, 330000, '温州市', '浙江省温州市',       2, 330000, 330300, NULL,   NULL),
    (330102, 330100, '上城区', '浙江省杭州市上城区', 3, 330000, 330100, 330102, NULL),
    (330105, 330100, '拱墅区', '浙江省杭州市拱墅区', 3, 330000, 330100, 330105, NULL),
    (330106, 330100, '西湖区', '浙江省杭州市西湖区', 3, 330000, 330100, 330106, NULL),
    (330108, 330100, '滨江区', '浙江省杭州市滨江区', 3, 330000, 330100, 330108, NULL),
    (330203, 330200, '海曙区', '浙江省宁波市海曙区', 3, 330000, 330200, 330203, NULL),
    (330205, 330200, '江北区', '浙江省宁波市江北区', 3, 330000, 330200, 330205, NULL),
    (330302, 330300, '鹿城区', '浙江省温州市鹿城区', 3, 330000, 330300, 330302, NULL),
    (330303, 330300, '龙湾区', '浙江省温州市龙湾区', 3, 330000, 330300, 330303, NULL),
    (330106001, 330106, '北山街道', '浙江省杭州市西湖区北山街道', 4, 330000, 330100, 330106, 330106001),
    (330106002, 330106, '西溪街道', '浙江省杭州市西湖区西溪街道', 4, 330000, 330100, 330106, 330106002);

INSERT IGNORE INTO sensitive_word (id, word, is_valid) VALUES
    (1, '赌博', 1),
    (2, '毒品', 1),
    (3, '枪支', 1),
    (4, '诈骗', 1),
    (5, '色情', 1);
