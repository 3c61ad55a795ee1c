-- Database views of the back end, run at every start after Hibernate's schema update (hbm2ddl update
-- makes the tables of the entities). Statements end with a line holding only @@.
--
-- v_institution_unit_type_institution (entity model.opi.InstitutionUnitTypeInstitution, the person work
-- report's SQL): each institution with the nearest of itself and its ancestors that has an institution
-- questionnaire 2013 unit type (Institution.getInstitutionOrAncestorWithQuest2013UnitType), or null.
-- hbm2ddl makes a table of that name on an empty database; it is replaced by the view.
DO $$
BEGIN
    IF EXISTS (SELECT 1 FROM pg_tables WHERE schemaname = current_schema() AND tablename = 'v_institution_unit_type_institution') THEN
        EXECUTE 'DROP TABLE v_institution_unit_type_institution';
    END IF;
END
$$
@@
CREATE OR REPLACE VIEW v_institution_unit_type_institution AS
WITH RECURSIVE up(id_institution, current_id, unit_type, fk_parent, depth) AS (
    SELECT i.id_institution, i.id_institution, i.inst_quest_2013_unit_type, i.fk_parent, 0
      FROM sdc_institution i
    UNION ALL
    SELECT up.id_institution, p.id_institution, p.inst_quest_2013_unit_type, p.fk_parent, up.depth + 1
      FROM up JOIN sdc_institution p ON p.id_institution = up.fk_parent
     WHERE up.unit_type IS NULL AND up.depth < 100
)
SELECT DISTINCT ON (id_institution)
       id_institution,
       CASE WHEN unit_type IS NOT NULL THEN current_id END AS unit_type_institution_id
  FROM up
 ORDER BY id_institution, (unit_type IS NULL), depth
@@
