CREATE TABLE IF NOT EXISTS middleware_config (config_name VARCHAR(255) PRIMARY KEY, config_value VARCHAR(4000));
